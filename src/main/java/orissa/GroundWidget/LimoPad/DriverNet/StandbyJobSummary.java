/*
 * Holds one standby job as the jobs list shows it: its id, two status codes, start and end times
 * and destination. It is a plain Serializable data holder with no behaviour.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.util.Date;

/**
 * A standby job as the jobs list shows it: its id, statuses, time window and destination.
 */
public class StandbyJobSummary implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Element names that mirror the field names exactly.
	 */
	public static class Property
	{
		public static final String standbyJobId = "standbyJobId";
		public static final String resStatus = "resStatus";
		public static final String dispatchStatus = "dispatchStatus";
		public static final String standbyJobStartDateTime = "standbyJobStartDateTime";
		public static final String standbyJobEndDateTime = "standbyJobEndDateTime";
		public static final String destination = "destination";
	}

	/**
	 * Starts as an empty string, so it is never null unless it is assigned null; the two dates and
	 * destination stay null until they are set.
	 */
	public String standbyJobId = "";
	public int resStatus = 0;
	public int dispatchStatus = 0;
	public Date standbyJobStartDateTime;
	public Date standbyJobEndDateTime;
	public JobLocation destination;
}
