package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;

/**
 * An account's defaults for a new ride. The names start empty; the default type ids stay null when
 * the account gives none.
 */
public class EnterNewRideAccountDefaults implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String AccountCode = "";
	public String PassengerFirstName = "";
	public String PassengerLastName = "";
	public String BookingAgentFirstName = "";
	public String BookingAgentLastName = "";
	public EnterNewRideLocation Pickup;
	public EnterNewRideLocation Dropoff;
	public int PickupDateTimeMinutesAhead;
	public String DefaultVehicleTypeId;
	public String DefaultSegmentTypeId;
	public String DefaultServiceTypeId;
}
