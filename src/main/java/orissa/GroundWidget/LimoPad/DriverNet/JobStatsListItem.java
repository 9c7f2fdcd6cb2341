package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;

/**
 * One category of the job stats of a zone: its code and description, the number of reservations
 * and how many of them are ASAP.
 */
public class JobStatsListItem implements Serializable
{
	private static final long serialVersionUID = 1L;

	public static class Property
	{
		public static final String CategoryCode = "CategoryCode";
		public static final String CategoryDescription = "CategoryDescription";
		public static final String ResCount = "ResCount";
		public static final String AsapCount = "AsapCount";
	}

	public String CategoryCode = "";
	public String CategoryDescription = "";
	public int ResCount = 0;
	public int AsapCount = 0;
}
