package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;

/**
 * One driver's place on a zone's dispatch list.
 */
public class DispatchListItem implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String DriverColorCode;
	public int ListPosition;
	public String VehicleNo;
}
