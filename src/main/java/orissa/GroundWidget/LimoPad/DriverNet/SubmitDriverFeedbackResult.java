package orissa.GroundWidget.LimoPad.DriverNet;

/**
 * Reply to the driver's feedback: only the result code and description.
 */
public class SubmitDriverFeedbackResult extends MethodResultBase
{
	private static final long serialVersionUID = 1L;

	public static class Property
	{
		public static final String ResultCode = "ResultCode";
		public static final String ResultDescription = "ResultDescription";
	}
}
