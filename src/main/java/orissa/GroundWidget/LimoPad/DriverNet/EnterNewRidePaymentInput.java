/*
 * Carries the payment choice for a new-ride request as a nested ksoap2 element with six fields at
 * indexes 0 to 5. ksoap2 writes it through getPropertyInfo and getProperty, and setProperty parses
 * values back by the same indexes. All six fields are always sent, so card fields stay empty or 0
 * when the method is not a card.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * How a new ride is paid. The card fields are used only when the method is a credit card.
 */
public class EnterNewRidePaymentInput implements KvmSerializable, Serializable
{
	private static final long serialVersionUID = 1L;

	public static class Property
	{
		public static final String backofficePaymentMethodCode = "backofficePaymentMethodCode";
		public static final String creditCardNo = "creditCardNo";
		public static final String creditCardExpMonth = "creditCardExpMonth";
		public static final String creditCardExpYear = "creditCardExpYear";
		public static final String creditCardSecurityCode = "creditCardSecurityCode";
		public static final String creditCardHolderName = "creditCardHolderName";
	}

	public String backofficePaymentMethodCode = "";
	/**
	 * Kept as text so leading zeros survive; strings start empty rather than null.
	 */
	public String creditCardNo = "";
	/**
	 * Expiry month and year default to 0, and nothing here checks their range, so a month of 13 is
	 * accepted and sent.
	 */
	public int creditCardExpMonth;
	public int creditCardExpYear;
	public String creditCardSecurityCode = "";
	public String creditCardHolderName = "";

	@Override
	public Object getProperty(int index)
	{
		switch (index)
		{
		case 0:
			return backofficePaymentMethodCode;
		case 1:
			return creditCardNo;
		case 2:
			return creditCardExpMonth;
		case 3:
			return creditCardExpYear;
		case 4:
			return creditCardSecurityCode;
		case 5:
			return creditCardHolderName;
		}

		return null;
	}

	@Override
	public int getPropertyCount()
	{
		// Six fields, matching cases 0 to 5 in each switch; any other index returns null, leaves
		// propertyinfo unchanged or is ignored.
		return 6;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo propertyinfo)
	{
		switch (index)
		{
		case 0:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.backofficePaymentMethodCode;
			break;
		case 1:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.creditCardNo;
			break;
		case 2:
			propertyinfo.type = PropertyInfo.INTEGER_CLASS;
			propertyinfo.name = Property.creditCardExpMonth;
			break;
		case 3:
			propertyinfo.type = PropertyInfo.INTEGER_CLASS;
			propertyinfo.name = Property.creditCardExpYear;
			break;
		case 4:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.creditCardSecurityCode;
			break;
		case 5:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.creditCardHolderName;
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value)
	{
		switch (index)
		{
		case 0:
			backofficePaymentMethodCode = value.toString();
			break;
		case 1:
			creditCardNo = value.toString();
			break;
		case 2:
			// Non-numeric text throws NumberFormatException, as does a year such as "25/26"; a
			// null value throws at toString in every case.
			creditCardExpMonth = Integer.parseInt(value.toString());
			break;
		case 3:
			creditCardExpYear = Integer.parseInt(value.toString());
			break;
		case 4:
			creditCardSecurityCode = value.toString();
			break;
		case 5:
			creditCardHolderName = value.toString();
			break;
		}
	}
}
