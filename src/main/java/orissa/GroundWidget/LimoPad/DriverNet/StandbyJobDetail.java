package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * A standby job with the actions the driver may take on it. A dispatchStatus of -1 means the job has
 * no status to move on from.
 */
public class StandbyJobDetail implements Serializable
{
	private static final long serialVersionUID = 1L;

	public static class Property
	{
		public static final String standbyJobId = "standbyJobId";
		public static final String resStatus = "resStatus";
		public static final String dispatchStatus = "dispatchStatus";
		public static final String standbyJobStartDateTime = "standbyJobStartDateTime";
		public static final String standbyJobEndDateTime = "standbyJobEndDateTime";
		public static final String destination = "destination";
		public static final String possibleJobActions = "possibleJobActions";
	}

	public String standbyJobId = "";
	public int resStatus = 0;
	public int dispatchStatus = 0;
	public Date standbyJobStartDateTime;
	public Date standbyJobEndDateTime;
	public JobLocation destination;
	public ArrayList<StandbyJobAction> possibleJobActions = new ArrayList<StandbyJobAction>();
}
