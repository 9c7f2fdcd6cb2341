package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;

/**
 * Provider settings for changing a job's status from the device's position: on location (OL), no
 * drop-off (NDO) and over (OVER) each have their own distance and time limits. Filled by
 * ProviderSettings.
 */
public class EnableJobStatusWithGPSSettings implements Serializable
{
	private static final long serialVersionUID = 1L;

	public boolean enableJobStatusWithGPSForOL;
	public int minimumAirportMeters;
	public int minimumAddressMeters;
	public int distanceDisplayFormat;
	public int distanceCalculationOption;
	public int enableJobStatusWithGPSOptionForNDO;
	public int minimumAirportMetersForNDO;
	public int minimumAddressMetersForNDO;
	public int minimumAirportMinutesForNDO;
	public int minimumAddressMinutesForNDO;
	public int enableJobStatusWithGPSOptionForOVER;
	public int minimumAirportMetersForOVER;
	public int minimumAddressMetersForOVER;
	public int minimumAirportMinutesForOVER;
	public int minimumAddressMinutesForOVER;
	public boolean autoSendJobStatusOL;
	public boolean autoSendJobStatusNDO;
	public POBMonitorSettings pobMonitorSettings;
}
