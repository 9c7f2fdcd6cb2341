package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;

/**
 * The passenger-on-board monitor: mainOption 0 turns it off; the geofence radii and exit minutes
 * tell when the vehicle has left the pickup, and the alert popup asks the driver to confirm.
 */
public class POBMonitorSettings implements Serializable
{
	private static final long serialVersionUID = 1L;

	public static class Property
	{
		public static final String mainOption = "mainOption";
		public static final String geofenceAirportRadiusMeters = "geofenceAirportRadiusMeters";
		public static final String geofenceAddressRadiusMeters = "geofenceAddressRadiusMeters";
		public static final String geofenceAirportExitMinutesRequired = "geofenceAirportExitMinutesRequired";
		public static final String geofenceAddressExitMinutesRequired = "geofenceAddressExitMinutesRequired";
		public static final String alertPopupTimeoutSeconds = "alertPopupTimeoutSeconds";
		public static final String alertPopupMessage = "alertPopupMessage";
		public static final String alertPopupCirclingButtonTitle = "alertPopupCirclingButtonTitle";
		public static final String alertPopupPOBButtonTitle = "alertPopupPOBButtonTitle";
	}

	public int mainOption = 0;
	public int geofenceAirportRadiusMeters = 0;
	public int geofenceAddressRadiusMeters = 0;
	public int geofenceAirportExitMinutesRequired = 0;
	public int geofenceAddressExitMinutesRequired = 0;
	public int alertPopupTimeoutSeconds = 0;
	public String alertPopupMessage = "";
	public String alertPopupCirclingButtonTitle = "";
	public String alertPopupPOBButtonTitle = "";
}
