package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;

/**
 * A status a driver can book in with, by code and description.
 */
public class BookInStatus implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String bookInStatusCode;
	public String bookInStatusDescription;
}
