package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.ArrayList;

/**
 * A waypoint region: an area whose entry and exit the device reports. The coordinates are the
 * polygon's vertices in order.
 */
public class WaypointRegion
{
	public int waypointId;
	public int selectionOrder;
	public String waypointTitle = "";
	public String waypointDescription = "";
	public String fillColor = "";
	public String strokeColor = "";
	public ArrayList<GeoCoordinate> coordinates = new ArrayList<GeoCoordinate>();
}
