/*
 * Plain Serializable record for one tracked segment: the start and end dispatch status, time and
 * odometer reading, plus a total distance and row and sequence numbers. Unlike the KvmSerializable
 * classes nearby, it has no indexed property methods, so it does not describe its own SOAP
 * properties; the Property strings only name them.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.util.Date;

public class DistanceTrackItem implements Serializable
{
	public static class Property
	{
	public static final String distanceTrackRowId = "distanceTrackRowId";
	public static final String sequence = "sequence";
	public static final String tripPurpose = "tripPurpose";
	public static final String startDispatchStatus = "startDispatchStatus";
	public static final String startDateTime = "startDateTime";
	public static final String startOdometer = "startOdometer";
	public static final String endDispatchStatus = "endDispatchStatus";
	public static final String endDateTime = "endDateTime";
	public static final String endOdometer = "endOdometer";
	public static final String totalDistance = "totalDistance";
	}

	public int distanceTrackRowId;
	public int sequence;
	public int tripPurpose;
	public int startDispatchStatus;
	public Date startDateTime;
	public int startOdometer;
	public int endDispatchStatus;
	public Date endDateTime;
	public int endOdometer;
	public int totalDistance;
	
	/**
	 * Sets the same values Java would already assign and leaves both dates null. Nothing here
	 * derives totalDistance from endOdometer minus startOdometer.
	 */
	public DistanceTrackItem()
	{
	distanceTrackRowId = 0;
	sequence = 0;
	tripPurpose = 0;
	startDispatchStatus = 0;
	startDateTime = null;
	startOdometer = 0;
	endDispatchStatus = 0;
	endDateTime = null;
	endOdometer = 0;
	totalDistance = 0;
	}
}
