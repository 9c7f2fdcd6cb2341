package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.util.Date;

/**
 * A packet as the jobs list shows it: a group of jobs worked together, with its statuses, start
 * time, first and last locations and counts. packetHasChanged marks a packet that changed since
 * the list was last read.
 */
public class PacketSummary implements Serializable
{
	private static final long serialVersionUID = 1L;

	public static class Property
	{
		public static final String packetId = "packetId";
		public static final String packetResStatus = "packetResStatus";
		public static final String packetDispatchStatus = "packetDispatchStatus";
		public static final String startDateTime = "startDateTime";
		public static final String startLocation = "startLocation";
		public static final String endLocation = "endLocation";
		public static final String numberOfJobs = "numberOfJobs";
		public static final String numberOfPassengers = "numberOfPassengers";
		public static final String numberOfBags = "numberOfBags";
		public static final String packetHasChanged = "packetHasChanged";
	}

	public String packetId = "";
	public int packetResStatus = 0;
	public int packetDispatchStatus = 0;
	public Date startDateTime;
	public JobLocation startLocation;
	public JobLocation endLocation;
	public int numberOfJobs = 0;
	public int numberOfPassengers = 0;
	public int numberOfBags = 0;
	public boolean packetHasChanged = false;
}
