/*
 * Holds the server's answer to a job-list-changes call, adding to MethodResultBase the standby,
 * changed and packet summaries, the deleted ids and a new refresh tick. The nested Property class
 * lists the element names for these fields.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.ArrayList;

public class GetJobListChangesResult extends MethodResultBase {
	private static final long serialVersionUID = 6558568081019724817L;

	public static class Property {
		public static final String ResultCode = "ResultCode";
		public static final String ResultDescription = "ResultDescription";
		public static final String standbyJobSummaries = "standbyJobSummaries";
		public static final String jobSummariesChanged = "jobSummariesChanged";
		public static final String jobSegmentRowIdsDeleted = "jobSegmentRowIdsDeleted";
		public static final String packetSummaries = "packetSummaries";
		public static final String packetSummariesChanged = "packetSummariesChanged";
		public static final String packetIdsDeleted = "packetIdsDeleted";
		public static final String useChangedDeletedPackets = "useChangedDeletedPackets";
		public static final String lastRefreshUTCTick = "lastRefreshUTCTick";

	}

	/**
	 * The summary lists start as null, so readers must check for null before iterating when the
	 * reply did not fill them.
	 */
	public ArrayList<StandbyJobSummary> StandbyJobSummaries;
	public ArrayList<JobSummary> jobSummariesChanged;
	/**
	 * Deleted ids come as one string rather than a list and default to empty.
	 */
	public String jobSegmentRowIdsDeleted = "";
	public ArrayList<PacketSummary> packetSummaries;
	public ArrayList<PacketSummary> packetSummariesChanged;
	public String packetIdsDeleted = "";
	public boolean useChangedDeletedPackets = false;
	/**
	 * Defaults to 0 until the reply supplies a tick.
	 */
	public int lastRefreshUTCTick = 0;

}
