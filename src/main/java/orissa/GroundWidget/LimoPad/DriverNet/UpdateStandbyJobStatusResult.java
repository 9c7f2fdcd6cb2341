package orissa.GroundWidget.LimoPad.DriverNet;

/**
 * Reply to a standby job status update: the standby job detail as it stands after the update,
 * sent in the packetDetail element.
 */
public class UpdateStandbyJobStatusResult extends MethodResultBase
{
	private static final long serialVersionUID = 1L;

	public static class Property
	{
		public static final String ResultCode = "ResultCode";
		public static final String ResultDescription = "ResultDescription";
		public static final String packetDetail = "packetDetail";
	}
}
