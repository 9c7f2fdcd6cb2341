package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;

/**
 * One dispatch channel and what the driver may do on it.
 */
public class Channel implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String channelId;
	public String shortName;
	public String longName;
	public String notes;
	public boolean isPrimary;
	public boolean isActive;
	public boolean canBookInOut;
	public boolean canGetJobStatsForBookedInList;
	public boolean canGetDriversOnBookedInList;
}
