/*
 * A plain Serializable holder with no ksoap2 mapping of its own. Each Property constant gives the
 * key a field is known by and is spelled the same as that field.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * A packet with its jobs: statuses, the dispatch statuses the driver may move it to, start and end
 * times, first and last locations, counts and the summaries of its jobs.
 */
public class PacketDetail implements Serializable
{
	private static final long serialVersionUID = 1L;

	public static class Property
	{
		public static final String packetId = "packetId";
		public static final String packetResStatus = "packetResStatus";
		public static final String packetDispatchStatus = "packetDispatchStatus";
		public static final String possibleStatusUpdates = "possibleStatusUpdates";
		public static final String startDateTime = "startDateTime";
		public static final String endDateTime = "endDateTime";
		public static final String startLocation = "startLocation";
		public static final String endLocation = "endLocation";
		public static final String numberOfJobs = "numberOfJobs";
		public static final String numberOfPassengers = "numberOfPassengers";
		public static final String numberOfBags = "numberOfBags";
		public static final String jobSummaries = "jobSummaries";
	}

	public String packetId = "";
	/**
	 * Both statuses are zero until set, the same default the counts below start with.
	 */
	public int packetResStatus = 0;
	public int packetDispatchStatus = 0;
	/**
	 * Starts as an empty list, as jobSummaries does, so either can be iterated on a new instance
	 * without a null check. The Dates and JobLocations stay null until set.
	 */
	public ArrayList<Integer> possibleStatusUpdates = new ArrayList<Integer>();
	public Date startDateTime;
	public Date endDateTime;
	public JobLocation startLocation;
	public JobLocation endLocation;
	public int numberOfJobs = 0;
	public int numberOfPassengers = 0;
	public int numberOfBags = 0;
	public ArrayList<JobSummary> jobSummaries = new ArrayList<JobSummary>();
}
