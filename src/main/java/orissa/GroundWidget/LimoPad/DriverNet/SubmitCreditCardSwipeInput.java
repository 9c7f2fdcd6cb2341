/*
 * Carries card details entered for a ride as a ksoap2 KvmSerializable object, sent with the
 * driver's credentials. ksoap2 reads getPropertyCount (14), then for each index 0 to 13 takes the
 * element name and type from getPropertyInfo and the value from getProperty; setProperty restores
 * fields by the same indices. Card fields occupy 0 to 7 and the inherited credential fields 8 to
 * 13, an order all four methods must keep. The constructor fills the device and session fields
 * from General.session, and the caller sets the card values, DriverId and DriverPin.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

import orissa.GroundWidget.LimoPad.General;

/**
 * Card details entered for a ride. CreditCardAvailable is false when the passenger has no card
 * to give; the expiry month runs from 1 to 12.
 */
public class SubmitCreditCardSwipeInput extends DriverAuthInput implements KvmSerializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Supplies the element names through PropertyInfo.name; each must stay spelled as its field
	 * is.
	 */
	public static class Property
	{
		public static final String ResNo = "ResNo";
		public static final String CreditCardAvailable = "CreditCardAvailable";
		public static final String CreditCardNumber = "CreditCardNumber";
		public static final String CreditCardExpMonth = "CreditCardExpMonth";
		public static final String CreditCardExpYear = "CreditCardExpYear";
		public static final String CreditCardHolderName = "CreditCardHolderName";
		public static final String CreditCardSecurityCode = "CreditCardSecurityCode";
		public static final String BackofficePaymentMethodCode = "BackofficePaymentMethodCode";
		public static final String DriverId = "DriverId";
		public static final String DriverPin = "DriverPin";
		public static final String DeviceType = "DeviceType";
		public static final String DeviceId = "DeviceId";
		public static final String SessionToken = "SessionToken";
		public static final String ProviderCode = "ProviderCode";
	}

	public String ResNo;
	/**
	 * Sent as a boolean element at index 1; when false, the card fields that follow may be left
	 * unset.
	 */
	public boolean CreditCardAvailable;
	public String CreditCardNumber;
	/**
	 * Month and year are sent as integer elements at indices 3 and 4; setProperty parses them from
	 * text, so "7" becomes 7, and non-numeric text throws NumberFormatException.
	 */
	public int CreditCardExpMonth;
	public int CreditCardExpYear;
	public String CreditCardHolderName;
	public String CreditCardSecurityCode;
	public String BackofficePaymentMethodCode;

	/**
	 * Takes the device and session values from the signed-in session; the caller sets DriverId and
	 * DriverPin.
	 */
	public SubmitCreditCardSwipeInput()
	{
		try
		{
			// Copying runs only when both the session and its driverAuthInput exist; otherwise the
			// four device and session fields keep their DriverAuthInput values.
			if (General.session != null && General.session.driverAuthInput != null)
			{
				DeviceType = General.session.driverAuthInput.DeviceType;
				DeviceId = General.session.driverAuthInput.DeviceId;
				SessionToken = General.session.driverAuthInput.SessionToken;
				ProviderCode = General.session.driverAuthInput.ProviderCode;
			}
		} catch (Exception e)
		{
			General.LogError(e);
		}
	}

	@Override
	public Object getProperty(int index)
	{
		// The boolean and int fields are returned autoboxed (Boolean, Integer); an index outside 0
		// to 13 returns null.
		switch (index)
		{
		case 0:
			return ResNo;
		case 1:
			return CreditCardAvailable;
		case 2:
			return CreditCardNumber;
		case 3:
			return CreditCardExpMonth;
		case 4:
			return CreditCardExpYear;
		case 5:
			return CreditCardHolderName;
		case 6:
			return CreditCardSecurityCode;
		case 7:
			return BackofficePaymentMethodCode;
		case 8:
			return DriverId;
		case 9:
			return DriverPin;
		case 10:
			return DeviceType;
		case 11:
			return DeviceId;
		case 12:
			return SessionToken;
		case 13:
			return ProviderCode;
		}

		return null;
	}

	@Override
	public int getPropertyCount()
	{
		// Has to match the fourteen cases in each switch; a field added without raising it would
		// never be sent.
		return 14;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo propertyinfo)
	{
		// CreditCardAvailable is declared with BOOLEAN_CLASS and the expiry fields with
		// INTEGER_CLASS; an index with no case leaves propertyinfo unchanged.
		switch (index)
		{
		case 0:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.ResNo;
			break;
		case 1:
			propertyinfo.type = PropertyInfo.BOOLEAN_CLASS;
			propertyinfo.name = Property.CreditCardAvailable;
			break;
		case 2:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.CreditCardNumber;
			break;
		case 3:
			propertyinfo.type = PropertyInfo.INTEGER_CLASS;
			propertyinfo.name = Property.CreditCardExpMonth;
			break;
		case 4:
			propertyinfo.type = PropertyInfo.INTEGER_CLASS;
			propertyinfo.name = Property.CreditCardExpYear;
			break;
		case 5:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.CreditCardHolderName;
			break;
		case 6:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.CreditCardSecurityCode;
			break;
		case 7:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.BackofficePaymentMethodCode;
			break;
		case 8:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.DriverId;
			break;
		case 9:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.DriverPin;
			break;
		case 10:
			propertyinfo.type = PropertyInfo.INTEGER_CLASS;
			propertyinfo.name = Property.DeviceType;
			break;
		case 11:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.DeviceId;
			break;
		case 12:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.SessionToken;
			break;
		case 13:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.ProviderCode;
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value)
	{
		// Each value is read through toString(), so it must not be null; an index with no case is
		// ignored.
		switch (index)
		{
		case 0:
			ResNo = value.toString();
			break;
		case 1:
			// Boolean.parseBoolean gives true only for "true" in any letter case; "yes", "1" or
			// any other text gives false, with no exception.
			CreditCardAvailable = Boolean.parseBoolean(value.toString());
			break;
		case 2:
			CreditCardNumber = value.toString();
			break;
		case 3:
			CreditCardExpMonth = Integer.parseInt(value.toString());
			break;
		case 4:
			CreditCardExpYear = Integer.parseInt(value.toString());
			break;
		case 5:
			CreditCardHolderName = value.toString();
			break;
		case 6:
			CreditCardSecurityCode = value.toString();
			break;
		case 7:
			BackofficePaymentMethodCode = value.toString();
			break;
		case 8:
			DriverId = value.toString();
			break;
		case 9:
			DriverPin = value.toString();
			break;
		case 10:
			DeviceType = Integer.parseInt(value.toString());
			break;
		case 11:
			DeviceId = value.toString();
			break;
		case 12:
			SessionToken = value.toString();
			break;
		case 13:
			ProviderCode = value.toString();
			break;
		}
	}
}
