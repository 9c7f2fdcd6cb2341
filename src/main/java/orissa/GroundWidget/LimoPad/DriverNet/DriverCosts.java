/*
 * Serializable holder for a driver's per-trip charge amounts, fees, totals and currency details,
 * with one Property string per field spelled exactly like the field. It has no methods, so nothing
 * here adds the parts into totalCost, totalExpenses or totalFees; those hold whatever values are
 * assigned.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * renaming a field therefore makes older serialized instances unreadable.
 */
public class DriverCosts implements Serializable
{
	public static class Property	
	{
		public static final String airportFee = "airportFee";
		public static final String commissionAmount = "commissionAmount";
		public static final String creditCardFee = "creditCardFee";
		public static final String extraOption = "extraOption";
		public static final String fuelSurcharge = "fuelSurcharge";
		public static final String gratuity = "gratuity";
		public static final String holidaySurcharge = "holidaySurcharge";
		public static final String hourlyAmount = "hourlyAmount";
		public static final String miscCharge1 = "miscCharge1";
		public static final String miscCharge2 = "miscCharge2";
		public static final String miscDescription1 = "miscDescription1";
		public static final String miscDescription2 = "miscDescription2";
		public static final String offHourMeetGreet = "offHourMeetGreet";
		public static final String otherCharges = "otherCharges";
		public static final String parking = "parking";
		public static final String processingFee = "processingFee";
		public static final String stcCharge = "stcCharge";
		public static final String tolls = "tolls";
		public static final String baseCharge = "baseCharge";
		public static final String customCharges = "customCharges";
		public static final String totalCost = "totalCost";
		public static final String totalExpenses = "totalExpenses";
		public static final String totalFees = "totalFees";
		public static final String currencySymbol = "currencySymbol";
		public static final String currencyCode = "currencyCode";
		public static final String commissionPercent = "commissionPercent";
		public static final String hourlyRate = "hourlyRate";
		public static final String totalMinutes = "totalMinutes";
	}

	/**
	 * Money values are doubles, so binary rounding applies: adding 0.10 and 0.20 gives
	 * 0.30000000000000004, which needs rounding before display or exact comparison.
	 */
	public double airportFee = 0;
	public double commissionAmount = 0;
	public double creditCardFee = 0;
	public double extraOption = 0;
	public double fuelSurcharge = 0;
	public double gratuity = 0;
	public double holidaySurcharge = 0;
	public double hourlyAmount = 0;
	public double miscCharge1 = 0;
	public double miscCharge2 = 0;
	/**
	 * Description and currency strings start empty rather than null, so they can be concatenated
	 * or compared without a null check unless set to null later.
	 */
	public String miscDescription1 = "";
	public String miscDescription2 = "";
	public double offHourMeetGreet = 0;
	public double otherCharges = 0;
	public double parking = 0;
	public double processingFee = 0;
	public double stcCharge = 0;
	public double tolls = 0;
	public double baseCharge = 0;
	public double customCharges = 0;
	public double totalCost = 0;
	public double totalExpenses = 0;
	public double totalFees = 0;
	public String currencySymbol = "";
	public String currencyCode = "";
	public double commissionPercent = 0;
	public double hourlyRate = 0;
	/**
	 * Unlike every other numeric field here, totalMinutes is an int, so it holds whole minutes
	 * only.
	 */
	public int totalMinutes = 0;
}
