/*
 * A plain serializable holder with public fields and no methods, so nothing here parses, checks or
 * defaults a value; both scheduled times are java.util.Date.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.util.Date;

/**
 * One reservation waiting on the booked-in zone's list.
 */
public class BookedInResListItem implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String ResNo;
	public String ResType;
	public Date PickupDateTimeScheduled;
	public Date DispatchDateTimeScheduled;
	public String VehicleType;
	public String DriverSkills;
	public String VehicleOptions;
}
