package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;

/**
 * One point of the dynamic reporting curve: at speedKilometersPerHour the device reports its
 * location every reportingDistanceMeters or every reportingTimeSeconds.
 */
public class VehicleLocationDynamicReportingItem implements Serializable
{
	private static final long serialVersionUID = 1L;

	public double speedKilometersPerHour;
	public double reportingDistanceMeters;
	public double reportingTimeSeconds;
}
