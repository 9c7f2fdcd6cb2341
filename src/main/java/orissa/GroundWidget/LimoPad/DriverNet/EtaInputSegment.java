package orissa.GroundWidget.LimoPad.DriverNet;

/**
 * One ETA choice offered to the driver: the minutes it stands for and a long and a short
 * caption for its button. All three are kept as the text they were given.
 */
public class EtaInputSegment
{
	private String minutes;
	private String longCaption;
	private String shortCaption;

	public String getMinutes()
	{
		return minutes;
	}

	public void setMinutes(String minutes)
	{
		this.minutes = minutes;
	}

	public String getLongCaption()
	{
		return longCaption;
	}

	public void setLongCaption(String longCaption)
	{
		this.longCaption = longCaption;
	}

	public String getShortCaption()
	{
		return shortCaption;
	}

	public void setShortCaption(String shortCaption)
	{
		this.shortCaption = shortCaption;
	}
}
