package orissa.GroundWidget.LimoPad.DriverNet;

/**
 * Reply to rejecting a packet offer: only the result code and description.
 */
public class RejectPacketOfferResult extends MethodResultBase
{
	private static final long serialVersionUID = 1L;

	public static class Property
	{
		public static final String ResultCode = "ResultCode";
		public static final String ResultDescription = "ResultDescription";
	}
}
