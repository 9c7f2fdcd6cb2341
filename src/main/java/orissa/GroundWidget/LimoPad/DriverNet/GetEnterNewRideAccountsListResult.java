package orissa.GroundWidget.LimoPad.DriverNet;

/**
 * Labels that come with the new-ride account list. They start empty, and an empty label keeps the
 * button's built-in text.
 */
public class GetEnterNewRideAccountsListResult extends MethodResultBase
{
	private static final long serialVersionUID = 1L;

	public String BookingTypeLabelKelly = "";
	public String BookingTypeLabelRemoteOrder = "";
	public String ListGroupIdOrder = "";
}
