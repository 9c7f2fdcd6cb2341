package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.ArrayList;

/**
 * The drivers on the list of the zone the driver is booked into. The list stays null until filled.
 */
public class GetDriversOnBookedInListResult extends MethodResultBase
{
	private static final long serialVersionUID = 1L;

	public String BookedInZoneCode;
	public String LoggedInVehicleNo;
	public ArrayList<DispatchListItem> DriversOnBookedInList;
}
