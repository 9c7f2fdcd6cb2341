/*
 * A plain Serializable record of one ride's charges, with no ksoap2 mapping of its own. It holds
 * three string identifiers, twenty-seven float amounts and five integer minute counts, and each is
 * named in Property by its own field name.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;

/**
 * The pricing of a ride: the amounts, the minutes, the voucher number and the custom pricing
 * fields (a comma-separated list of field numbers).
 */
public class RidePricingDetail implements Serializable
{
	private static final long serialVersionUID = 1L;

	public static class Property
	{
		public static final String ResNo = "ResNo";
		public static final String VoucherNo = "VoucherNo";
		public static final String CustomPricingFields = "CustomPricingFields";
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
	}

	/**
	 * The three strings start empty, not null, so they can be compared or split on a new instance
	 * without a null check.
	 */
	public String ResNo = "";
	public String VoucherNo = "";
	public String CustomPricingFields = "";
	/**
	 * Amounts are float and start at 0.0. Near 100000 the gap between floats is 1/128, so 99999.99
	 * is stored within 0.004 of itself and still rounds to .99 at two decimals. Above 131072 the
	 * gap grows to 1/64, which is wider than a cent.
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
	/**
	 * GratuityPercent sits among the amounts as a float too, so a rate such as 18.5 keeps its
	 * fraction.
	 */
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
	 * Minute counts are whole ints starting at 0, and each wait time keeps separate Actual and
	 * Billed counts.
	 */
	public int HourlyRideMinutesRequested;
	public int WaitTimeAtPUMinutesActual;
	public int WaitTimeAtPUMinutesBilled;
	public int WaitTimeAtStopsMinutesActual;
	public int WaitTimeAtStopsMinutesBilled;
}
