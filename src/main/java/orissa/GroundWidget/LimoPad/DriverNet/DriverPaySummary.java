/*
 * Serializable summary of one job for driver pay listings. It holds reservation identifiers and
 * status, the scheduled pickup time, passenger, vehicle and account details, pickup and dropoff
 * location details, and a nested DriverCosts with the money figures. The Property strings match
 * the field names exactly.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.util.Date;

public class DriverPaySummary implements Serializable 
{
	public static class Property
	{
		public static final String jobNo = "jobNo"; 
		public static final String resNo = "resNo"; 
		public static final String resStatus = "resStatus"; 
		public static final String resType = "resType"; 
		public static final String dispatchStatus = "dispatchStatus"; 
		public static final String pickupDateTimeScheduled = "pickupDateTimeScheduled"; 
		public static final String passengerFirstName = "passengerFirstName"; 
		public static final String passengerLastName = "passengerLastName"; 
		public static final String vehicleType = "vehicleType"; 
		public static final String accountName = "accountName"; 
		public static final String accountCode = "accountCode"; 
		public static final String pickupLocationType = "pickupLocationType"; 
		public static final String pickupDispatchZoneCode = "pickupDispatchZoneCode"; 
		public static final String pickupDispatchZoneDesc = "pickupDispatchZoneDesc"; 
		public static final String pickupCity = "pickupCity"; 
		public static final String pickupState = "pickupState"; 
		public static final String pickupZipCode = "pickupZipCode"; 
		public static final String dropoffLocationType = "dropoffLocationType"; 
		public static final String dropoffDispatchZoneCode = "dropoffDispatchZoneCode"; 
		public static final String dropoffDispatchZoneDesc = "dropoffDispatchZoneDesc"; 
		public static final String dropoffCity = "dropoffCity"; 
		public static final String dropoffState = "dropoffState"; 
		public static final String dropoffZipCode = "dropoffZipCode"; 
		public static final String driverCosts = "driverCosts";
	}

	/**
	 * jobNo is numeric while resNo is text, so the two identifiers are parsed and formatted
	 * differently.
	 */
	public int jobNo;
	public String resNo = "";
	public int resStatus;
	/**
	 * resType has no initializer, so unlike most other String fields here it starts null, not
	 * empty.
	 */
	public String resType;
	public int dispatchStatus;
	/**
	 * Stays null until assigned, so code that formats the pickup time has to handle a missing
	 * date.
	 */
	public Date pickupDateTimeScheduled = null;
	public String passengerFirstName = "";
	public String passengerLastName = "";
	public String vehicleType = "";
	public String accountName = "";
	public String accountCode = "";
	/**
	 * Location types are ints that default to 0 for both pickup and dropoff.
	 */
	public int pickupLocationType;
	public String pickupDispatchZoneCode = "";
	public String pickupDispatchZoneDesc = "";
	public String pickupCity = "";
	public String pickupState = "";
	public String pickupZipCode = "";
	public int dropoffLocationType;
	public String dropoffDispatchZoneCode = "";
	public String dropoffDispatchZoneDesc = "";
	public String dropoffCity = "";
	public String dropoffState = "";
	public String dropoffZipCode = "";
	/**
	 * No default instance is created, so driverCosts is null until assigned, and reading any
	 * amount through it first needs a null check.
	 */
	public DriverCosts driverCosts;
}
