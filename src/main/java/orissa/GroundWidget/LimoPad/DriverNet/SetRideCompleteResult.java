package orissa.GroundWidget.LimoPad.DriverNet;

/**
 * Reply to completing a ride: the job detail and its ride pricing as they stand after it.
 */
public class SetRideCompleteResult extends MethodResultBase
{
	private static final long serialVersionUID = 1L;

	public static class Property
	{
		public static final String ResultCode = "ResultCode";
		public static final String ResultDescription = "ResultDescription";
		public static final String JobDetail = "JobDetail";
		public static final String RidePricingDetail = "RidePricingDetail";
	}
}
