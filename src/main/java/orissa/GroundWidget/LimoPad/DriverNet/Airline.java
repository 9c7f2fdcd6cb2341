package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;

/**
 * One airline of the airline list held on the session.
 */
public class Airline implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String airlineCodeIATA;
	public String airlineName;
}
