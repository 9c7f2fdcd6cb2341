package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;

/**
 * A service type a new ride can use.
 */
public class EnterNewRideServiceType implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String ServiceTypeId;
	public String ServiceTypeDisplayText;
}
