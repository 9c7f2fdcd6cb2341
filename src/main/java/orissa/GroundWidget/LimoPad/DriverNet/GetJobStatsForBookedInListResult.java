package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.ArrayList;

/**
 * Job counts for the booked-in zone. It travels to the next screen as a Serializable extra, so its
 * lists hold Serializable items. The lists stay null until filled.
 */
public class GetJobStatsForBookedInListResult extends MethodResultBase
{
	private static final long serialVersionUID = 1L;

	public String BookedInZoneCode;
	public String BookedInZoneUniqueId;
	public ArrayList<JobStatsListItem> JobStatsList;
	public boolean ShowNotEligibleMessage;
	public ArrayList<BookedInResListItem> BookedInResList;
}
