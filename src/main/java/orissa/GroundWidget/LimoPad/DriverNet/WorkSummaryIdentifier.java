package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;

/**
 * One row of the sorted work list: workSummaryType 0 is a ride, 1 a packet and any other value a
 * standby job; workSummaryId is the ride's res number, the packet id or the standby job id.
 */
public class WorkSummaryIdentifier implements Serializable
{
	private static final long serialVersionUID = 1L;

	public static class Property
	{
		public static final String workSummaryType = "workSummaryType";
		public static final String workSummaryId = "workSummaryId";
	}

	public int workSummaryType = 0;
	public String workSummaryId = "";
}
