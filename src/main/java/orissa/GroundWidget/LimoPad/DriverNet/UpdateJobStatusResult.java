package orissa.GroundWidget.LimoPad.DriverNet;

/**
 * Reply to a job status or ETA update: the job detail as it stands after the update, when the
 * server sends it.
 */
public class UpdateJobStatusResult extends MethodResultBase
{
	private static final long serialVersionUID = 1L;

	public static class Property
	{
		public static final String ResultCode = "ResultCode";
		public static final String ResultDescription = "ResultDescription";
		public static final String JobDetail = "JobDetail";
	}
}
