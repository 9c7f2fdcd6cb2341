package orissa.GroundWidget.LimoPad.DriverNet;

/**
 * Reply to setting the driver ready to work, and to the PIN reset request: only the result code
 * and description.
 */
public class SetDriverReadyToWorkResult extends MethodResultBase
{
	private static final long serialVersionUID = 1L;

	public static class Property
	{
		public static final String ResultCode = "ResultCode";
		public static final String ResultDescription = "ResultDescription";
	}
}
