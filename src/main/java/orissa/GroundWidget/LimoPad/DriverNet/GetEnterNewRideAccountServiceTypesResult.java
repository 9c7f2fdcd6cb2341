package orissa.GroundWidget.LimoPad.DriverNet;

/**
 * Result of GetEnterNewRideAccountServiceTypes. Callers read the reply's elements from the
 * returned SoapObject themselves; this class names the result element and type for the request.
 */
public class GetEnterNewRideAccountServiceTypesResult extends MethodResultBase
{
	private static final long serialVersionUID = 1L;
}
