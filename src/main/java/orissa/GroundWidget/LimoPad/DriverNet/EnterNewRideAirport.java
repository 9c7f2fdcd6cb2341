package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;

/**
 * An airport a new ride can use.
 */
public class EnterNewRideAirport implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String AirportCode;
	public String AirportName;
	public boolean IsDefault;
}
