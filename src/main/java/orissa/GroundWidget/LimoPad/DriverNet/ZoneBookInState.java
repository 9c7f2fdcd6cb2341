package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.util.Date;

/**
 * The driver's state on a zone's book-in list: the book-in status code, the position on the list,
 * when the position was given, how long ago the driver booked in, and the going-home zone.
 */
public class ZoneBookInState implements Serializable
{
	private static final long serialVersionUID = 1L;

	public static class Property
	{
		public static final String bookInStatusCode = "bookInStatusCode";
		public static final String currentListPosition = "currentListPosition";
		public static final String positionResponseTime = "positionResponseTime";
		public static final String secondsSinceBookInToList = "secondsSinceBookInToList";
		public static final String goingHomeZoneCode = "goingHomeZoneCode";
		public static final String goingHomeZoneUniqueId = "goingHomeZoneUniqueId";
	}

	public String bookInStatusCode = "";
	public int currentListPosition = 0;
	public Date positionResponseTime;
	public int secondsSinceBookInToList = 0;
	public String goingHomeZoneCode = "";
	public String goingHomeZoneUniqueId = "";
}
