package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;

/**
 * One airport of the airport list held on the session. dDistance is the distance in meters from
 * the device, written when the list is sorted by distance.
 */
public class Airport implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String airportCodeIATA;
	public String airportName;
	public String city;
	public String stateCode;
	public GeoCoordinate coordinate;
	public double dDistance;
}
