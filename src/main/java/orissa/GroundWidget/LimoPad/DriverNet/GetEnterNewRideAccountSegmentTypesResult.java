package orissa.GroundWidget.LimoPad.DriverNet;

/**
 * Result of GetEnterNewRideAccountSegmentTypes. Callers read the reply's elements from the
 * returned SoapObject themselves; this class names the result element and type for the request.
 */
public class GetEnterNewRideAccountSegmentTypesResult extends MethodResultBase
{
	private static final long serialVersionUID = 1L;
}
