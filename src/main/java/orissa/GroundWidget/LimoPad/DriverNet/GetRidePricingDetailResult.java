package orissa.GroundWidget.LimoPad.DriverNet;

/**
 * A job's detail together with its pricing.
 */
public class GetRidePricingDetailResult extends MethodResultBase
{
	private static final long serialVersionUID = 1L;

	public Job JobDetail;
	public RidePricingDetail ridePricingDetail;
}
