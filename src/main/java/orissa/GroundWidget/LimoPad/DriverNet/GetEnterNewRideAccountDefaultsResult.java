package orissa.GroundWidget.LimoPad.DriverNet;

/**
 * Result of GetEnterNewRideAccountDefaults. Callers read the reply's elements from the returned
 * SoapObject themselves; this class names the result element and type for the request.
 */
public class GetEnterNewRideAccountDefaultsResult extends MethodResultBase
{
	private static final long serialVersionUID = 1L;
}
