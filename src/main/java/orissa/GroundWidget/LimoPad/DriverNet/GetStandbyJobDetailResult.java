package orissa.GroundWidget.LimoPad.DriverNet;

/**
 * A standby job's detail, in standbyJobDetail.
 */
public class GetStandbyJobDetailResult extends MethodResultBase
{
	private static final long serialVersionUID = 1L;

	public StandbyJobDetail standbyJobDetail;
}
