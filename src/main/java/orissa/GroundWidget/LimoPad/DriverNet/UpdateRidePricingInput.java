/*
 * Carries a ride's edited pricing to the service as forty-one ordered ksoap2 slots. The slots come
 * in blocks: three strings (indices 0 to 2), twenty-seven float amounts (3 to 29), five integer
 * minute counts (30 to 34), then the six authentication values inherited from DriverAuthInput (35
 * to 40). getPropertyCount, getProperty, getPropertyInfo and setProperty all use this same
 * numbering, and the serializer writes the elements in index order. The constructor seeds four
 * authentication values from General.session, so the caller fills the pricing fields and the
 * driver values.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

import orissa.GroundWidget.LimoPad.General;

/**
 * The pricing of a ride as the driver edited it: the amounts, the minutes, the voucher number
 * and the dropoff zip code.
 */
public class UpdateRidePricingInput extends DriverAuthInput implements KvmSerializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Element names for the message; each is paired with its index in getPropertyInfo, so the
	 * names and the case numbers must change together.
	 */
	public static class Property
	{
		public static final String ResNo = "ResNo";
		public static final String DropoffZipCode = "DropoffZipCode";
		public static final String VoucherNo = "VoucherNo";
		public static final String AccountDiscount = "AccountDiscount";
		public static final String AcctSvcChg = "AcctSvcChg";
		public static final String AirportFee = "AirportFee";
		public static final String BalanceDue = "BalanceDue";
		public static final String BaseCharge = "BaseCharge";
		public static final String ExtraServiceCharges = "ExtraServiceCharges";
		public static final String FuelSurcharge = "FuelSurcharge";
		public static final String GratuityBase = "GratuityBase";
		public static final String GratuityBilled = "GratuityBilled";
		public static final String GratuityPercent = "GratuityPercent";
		public static final String HolidaySurcharge = "HolidaySurcharge";
		public static final String InvoiceTotal = "InvoiceTotal";
		public static final String MeetGreetChg = "MeetGreetChg";
		public static final String MiscChg1PaidByCompany = "MiscChg1PaidByCompany";
		public static final String MiscChg1PaidByDriver = "MiscChg1PaidByDriver";
		public static final String OffHourSurcharge = "OffHourSurcharge";
		public static final String OtherCharges = "OtherCharges";
		public static final String ParkingBilled = "ParkingBilled";
		public static final String SalesTax = "SalesTax";
		public static final String STCCharge = "STCCharge";
		public static final String StopChgTotal = "StopChgTotal";
		public static final String TollsBilled = "TollsBilled";
		public static final String VehicleHourlyRate = "VehicleHourlyRate";
		public static final String VoucherTotal = "VoucherTotal";
		public static final String WaitTimeAtPUChg = "WaitTimeAtPUChg";
		public static final String WaitTimeAtStopChg = "WaitTimeAtStopChg";
		public static final String WorkCompTax = "WorkCompTax";
		public static final String HourlyRideMinutesRequested = "HourlyRideMinutesRequested";
		public static final String WaitTimeAtPUMinutesActual = "WaitTimeAtPUMinutesActual";
		public static final String WaitTimeAtPUMinutesBilled = "WaitTimeAtPUMinutesBilled";
		public static final String WaitTimeAtStopsMinutesActual = "WaitTimeAtStopsMinutesActual";
		public static final String WaitTimeAtStopsMinutesBilled = "WaitTimeAtStopsMinutesBilled";
		public static final String DriverId = "DriverId";
		public static final String DriverPin = "DriverPin";
		public static final String DeviceType = "DeviceType";
		public static final String DeviceId = "DeviceId";
		public static final String SessionToken = "SessionToken";
		public static final String ProviderCode = "ProviderCode";
	}

	/**
	 * Plain string, sent as given; a null here reaches the serializer as a null value.
	 */
	public String ResNo;
	/**
	 * Kept as a String, so a zip code such as "02134" keeps its leading zero, which an integer
	 * field would drop.
	 */
	public String DropoffZipCode;
	public String VoucherNo;
	/**
	 * First of the twenty-seven float amounts at indices 3 to 29; each goes out as 0.0 if never
	 * set.
	 */
	public float AccountDiscount;
	public float AcctSvcChg;
	public float AirportFee;
	public float BalanceDue;
	public float BaseCharge;
	public float ExtraServiceCharges;
	public float FuelSurcharge;
	public float GratuityBase;
	public float GratuityBilled;
	public float GratuityPercent;
	public float HolidaySurcharge;
	public float InvoiceTotal;
	public float MeetGreetChg;
	public float MiscChg1PaidByCompany;
	public float MiscChg1PaidByDriver;
	public float OffHourSurcharge;
	public float OtherCharges;
	public float ParkingBilled;
	public float SalesTax;
	public float STCCharge;
	public float StopChgTotal;
	public float TollsBilled;
	public float VehicleHourlyRate;
	public float VoucherTotal;
	public float WaitTimeAtPUChg;
	public float WaitTimeAtStopChg;
	public float WorkCompTax;
	/**
	 * First of the five integer minute counts at indices 30 to 34; unset counts are sent as 0.
	 */
	public int HourlyRideMinutesRequested;
	public int WaitTimeAtPUMinutesActual;
	public int WaitTimeAtPUMinutesBilled;
	public int WaitTimeAtStopsMinutesActual;
	public int WaitTimeAtStopsMinutesBilled;

	/**
	 * Takes the device and session values from the signed-in session; the caller sets DriverId and
	 * DriverPin.
	 */
	public UpdateRidePricingInput()
	{
		try
		{
			// The four values are copied only when both the session and its driverAuthInput are
			// non-null; otherwise they keep the inherited defaults.
			if (General.session != null && General.session.driverAuthInput != null)
			{
				DeviceType = General.session.driverAuthInput.DeviceType;
				DeviceId = General.session.driverAuthInput.DeviceId;
				SessionToken = General.session.driverAuthInput.SessionToken;
				ProviderCode = General.session.driverAuthInput.ProviderCode;
			}
		} catch (Exception e)
		{
			// Logged and swallowed, so the constructor returns even if the copy failed part way.
			General.LogError(e);
		}
	}

	@Override
	public Object getProperty(int index)
	{
		// The case numbers set the order of the elements; every index outside 0 to 40 returns the
		// null below.
		switch (index)
		{
		case 0:
			return ResNo;
		case 1:
			return DropoffZipCode;
		case 2:
			return VoucherNo;
		case 3:
			// From here to index 29 each float field is autoboxed to a Float, matching the
			// Float.class type that getPropertyInfo declares for the same slots.
			return AccountDiscount;
		case 4:
			return AcctSvcChg;
		case 5:
			return AirportFee;
		case 6:
			return BalanceDue;
		case 7:
			return BaseCharge;
		case 8:
			return ExtraServiceCharges;
		case 9:
			return FuelSurcharge;
		case 10:
			return GratuityBase;
		case 11:
			return GratuityBilled;
		case 12:
			return GratuityPercent;
		case 13:
			return HolidaySurcharge;
		case 14:
			return InvoiceTotal;
		case 15:
			return MeetGreetChg;
		case 16:
			return MiscChg1PaidByCompany;
		case 17:
			return MiscChg1PaidByDriver;
		case 18:
			return OffHourSurcharge;
		case 19:
			return OtherCharges;
		case 20:
			return ParkingBilled;
		case 21:
			return SalesTax;
		case 22:
			return STCCharge;
		case 23:
			return StopChgTotal;
		case 24:
			return TollsBilled;
		case 25:
			return VehicleHourlyRate;
		case 26:
			return VoucherTotal;
		case 27:
			return WaitTimeAtPUChg;
		case 28:
			return WaitTimeAtStopChg;
		case 29:
			return WorkCompTax;
		case 30:
			// Indices 30 to 34 return int fields boxed to Integer, in line with their
			// INTEGER_CLASS type.
			return HourlyRideMinutesRequested;
		case 31:
			return WaitTimeAtPUMinutesActual;
		case 32:
			return WaitTimeAtPUMinutesBilled;
		case 33:
			return WaitTimeAtStopsMinutesActual;
		case 34:
			return WaitTimeAtStopsMinutesBilled;
		case 35:
			// The authentication block starts here; these six slots come after the pricing values
			// and keep the same order as in getPropertyInfo and setProperty.
			return DriverId;
		case 36:
			return DriverPin;
		case 37:
			return DeviceType;
		case 38:
			return DeviceId;
		case 39:
			return SessionToken;
		case 40:
			return ProviderCode;
		}

		return null;
	}

	@Override
	public int getPropertyCount()
	{
		// Forty-one is 3 strings + 27 floats + 5 integers + 6 authentication values; adding a
		// field means raising this and adding a case to each index method.
		return 41;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo propertyinfo)
	{
		// An index with no case leaves propertyinfo as it was passed in.
		switch (index)
		{
		// Indices 0 to 2 are strings, so their values are sent as text with no parsing.
		case 0:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.ResNo;
			break;
		case 1:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.DropoffZipCode;
			break;
		case 2:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.VoucherNo;
			break;
		case 3:
			// The float slots declare Float.class as their type, not one of the PropertyInfo class
			// constants used for strings and integers.
			propertyinfo.type = Float.class;
			propertyinfo.name = Property.AccountDiscount;
			break;
		case 4:
			propertyinfo.type = Float.class;
			propertyinfo.name = Property.AcctSvcChg;
			break;
		case 5:
			propertyinfo.type = Float.class;
			propertyinfo.name = Property.AirportFee;
			break;
		case 6:
			propertyinfo.type = Float.class;
			propertyinfo.name = Property.BalanceDue;
			break;
		case 7:
			propertyinfo.type = Float.class;
			propertyinfo.name = Property.BaseCharge;
			break;
		case 8:
			propertyinfo.type = Float.class;
			propertyinfo.name = Property.ExtraServiceCharges;
			break;
		case 9:
			propertyinfo.type = Float.class;
			propertyinfo.name = Property.FuelSurcharge;
			break;
		case 10:
			propertyinfo.type = Float.class;
			propertyinfo.name = Property.GratuityBase;
			break;
		case 11:
			propertyinfo.type = Float.class;
			propertyinfo.name = Property.GratuityBilled;
			break;
		case 12:
			propertyinfo.type = Float.class;
			propertyinfo.name = Property.GratuityPercent;
			break;
		case 13:
			propertyinfo.type = Float.class;
			propertyinfo.name = Property.HolidaySurcharge;
			break;
		case 14:
			propertyinfo.type = Float.class;
			propertyinfo.name = Property.InvoiceTotal;
			break;
		case 15:
			propertyinfo.type = Float.class;
			propertyinfo.name = Property.MeetGreetChg;
			break;
		case 16:
			propertyinfo.type = Float.class;
			propertyinfo.name = Property.MiscChg1PaidByCompany;
			break;
		case 17:
			propertyinfo.type = Float.class;
			propertyinfo.name = Property.MiscChg1PaidByDriver;
			break;
		case 18:
			propertyinfo.type = Float.class;
			propertyinfo.name = Property.OffHourSurcharge;
			break;
		case 19:
			propertyinfo.type = Float.class;
			propertyinfo.name = Property.OtherCharges;
			break;
		case 20:
			propertyinfo.type = Float.class;
			propertyinfo.name = Property.ParkingBilled;
			break;
		case 21:
			propertyinfo.type = Float.class;
			propertyinfo.name = Property.SalesTax;
			break;
		case 22:
			propertyinfo.type = Float.class;
			propertyinfo.name = Property.STCCharge;
			break;
		case 23:
			propertyinfo.type = Float.class;
			propertyinfo.name = Property.StopChgTotal;
			break;
		case 24:
			propertyinfo.type = Float.class;
			propertyinfo.name = Property.TollsBilled;
			break;
		case 25:
			propertyinfo.type = Float.class;
			propertyinfo.name = Property.VehicleHourlyRate;
			break;
		case 26:
			propertyinfo.type = Float.class;
			propertyinfo.name = Property.VoucherTotal;
			break;
		case 27:
			propertyinfo.type = Float.class;
			propertyinfo.name = Property.WaitTimeAtPUChg;
			break;
		case 28:
			propertyinfo.type = Float.class;
			propertyinfo.name = Property.WaitTimeAtStopChg;
			break;
		case 29:
			propertyinfo.type = Float.class;
			propertyinfo.name = Property.WorkCompTax;
			break;
		case 30:
			// The minute counts are declared as integers, so the service receives whole minutes
			// only.
			propertyinfo.type = PropertyInfo.INTEGER_CLASS;
			propertyinfo.name = Property.HourlyRideMinutesRequested;
			break;
		case 31:
			propertyinfo.type = PropertyInfo.INTEGER_CLASS;
			propertyinfo.name = Property.WaitTimeAtPUMinutesActual;
			break;
		case 32:
			propertyinfo.type = PropertyInfo.INTEGER_CLASS;
			propertyinfo.name = Property.WaitTimeAtPUMinutesBilled;
			break;
		case 33:
			propertyinfo.type = PropertyInfo.INTEGER_CLASS;
			propertyinfo.name = Property.WaitTimeAtStopsMinutesActual;
			break;
		case 34:
			propertyinfo.type = PropertyInfo.INTEGER_CLASS;
			propertyinfo.name = Property.WaitTimeAtStopsMinutesBilled;
			break;
		case 35:
			// The authentication slots keep the same types as in the other requests: strings,
			// apart from DeviceType as an integer.
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.DriverId;
			break;
		case 36:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.DriverPin;
			break;
		case 37:
			propertyinfo.type = PropertyInfo.INTEGER_CLASS;
			propertyinfo.name = Property.DeviceType;
			break;
		case 38:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.DeviceId;
			break;
		case 39:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.SessionToken;
			break;
		case 40:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.ProviderCode;
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value)
	{
		// Each case converts the value's text to the field's type; a null value throws
		// NullPointerException at toString, and an index outside 0 to 40 is ignored.
		switch (index)
		{
		case 0:
			// The three string slots take value.toString() as is, so a number passed in ends up as
			// its text form.
			ResNo = value.toString();
			break;
		case 1:
			DropoffZipCode = value.toString();
			break;
		case 2:
			VoucherNo = value.toString();
			break;
		case 3:
			// Float.parseFloat trims surrounding spaces and accepts exponents, so " 5.25 " gives
			// 5.25 and "1e2" gives 100.0, while "$5.00" or "1,200.50" throws
			// NumberFormatException.
			AccountDiscount = Float.parseFloat(value.toString());
			break;
		case 4:
			AcctSvcChg = Float.parseFloat(value.toString());
			break;
		case 5:
			AirportFee = Float.parseFloat(value.toString());
			break;
		case 6:
			BalanceDue = Float.parseFloat(value.toString());
			break;
		case 7:
			BaseCharge = Float.parseFloat(value.toString());
			break;
		case 8:
			ExtraServiceCharges = Float.parseFloat(value.toString());
			break;
		case 9:
			FuelSurcharge = Float.parseFloat(value.toString());
			break;
		case 10:
			GratuityBase = Float.parseFloat(value.toString());
			break;
		case 11:
			GratuityBilled = Float.parseFloat(value.toString());
			break;
		case 12:
			// "18" parses to 18.0, the same as "18.0"; the value is stored as given, with no
			// scaling.
			GratuityPercent = Float.parseFloat(value.toString());
			break;
		case 13:
			HolidaySurcharge = Float.parseFloat(value.toString());
			break;
		case 14:
			InvoiceTotal = Float.parseFloat(value.toString());
			break;
		case 15:
			MeetGreetChg = Float.parseFloat(value.toString());
			break;
		case 16:
			MiscChg1PaidByCompany = Float.parseFloat(value.toString());
			break;
		case 17:
			MiscChg1PaidByDriver = Float.parseFloat(value.toString());
			break;
		case 18:
			OffHourSurcharge = Float.parseFloat(value.toString());
			break;
		case 19:
			OtherCharges = Float.parseFloat(value.toString());
			break;
		case 20:
			ParkingBilled = Float.parseFloat(value.toString());
			break;
		case 21:
			SalesTax = Float.parseFloat(value.toString());
			break;
		case 22:
			STCCharge = Float.parseFloat(value.toString());
			break;
		case 23:
			StopChgTotal = Float.parseFloat(value.toString());
			break;
		case 24:
			TollsBilled = Float.parseFloat(value.toString());
			break;
		case 25:
			VehicleHourlyRate = Float.parseFloat(value.toString());
			break;
		case 26:
			VoucherTotal = Float.parseFloat(value.toString());
			break;
		case 27:
			WaitTimeAtPUChg = Float.parseFloat(value.toString());
			break;
		case 28:
			WaitTimeAtStopChg = Float.parseFloat(value.toString());
			break;
		case 29:
			WorkCompTax = Float.parseFloat(value.toString());
			break;
		case 30:
			// Integer.parseInt does not trim or accept decimals: "90" gives 90, but " 90" or
			// "90.5" throws NumberFormatException.
			HourlyRideMinutesRequested = Integer.parseInt(value.toString());
			break;
		case 31:
			WaitTimeAtPUMinutesActual = Integer.parseInt(value.toString());
			break;
		case 32:
			WaitTimeAtPUMinutesBilled = Integer.parseInt(value.toString());
			break;
		case 33:
			WaitTimeAtStopsMinutesActual = Integer.parseInt(value.toString());
			break;
		case 34:
			WaitTimeAtStopsMinutesBilled = Integer.parseInt(value.toString());
			break;
		case 35:
			// From here the slots refill the inherited authentication values, with DeviceType at
			// index 37 parsed as an integer.
			DriverId = value.toString();
			break;
		case 36:
			DriverPin = value.toString();
			break;
		case 37:
			DeviceType = Integer.parseInt(value.toString());
			break;
		case 38:
			DeviceId = value.toString();
			break;
		case 39:
			SessionToken = value.toString();
			break;
		case 40:
			ProviderCode = value.toString();
			break;
		}
	}
}
