package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.util.Date;

import org.ksoap2.serialization.SoapObject;

import orissa.GroundWidget.LimoPad.General;

/**
 * One break of the current shift. breakType 0 is lunch and other values number the breaks.
 * endDateTimeUtc is null while the break is still open, and startDateTimeUtc is null when the
 * break has not begun.
 */
public class DriverClockBreakTime implements Serializable
{
	private static final long serialVersionUID = 1L;

	public int breakType;
	public Date startDateTimeUtc;
	public Date endDateTimeUtc;

	/**
	 * Reads one breakTimes entry of the clock status reply. A missing or non-numeric breakType
	 * throws. A missing, empty or unreadable date leaves that date null.
	 */
	public DriverClockBreakTime(SoapObject soBreakTime)
	{
		breakType = Integer.parseInt(soBreakTime.getProperty("breakType").toString());
		startDateTimeUtc = readDate(soBreakTime, "startDateTimeUtc");
		endDateTimeUtc = readDate(soBreakTime, "endDateTimeUtc");
	}

	private static Date readDate(SoapObject soBreakTime, String name)
	{
		try
		{
			if (soBreakTime.hasProperty(name) && soBreakTime.getProperty(name) != null)
			{
				return General.parseDate(soBreakTime.getProperty(name).toString());
			}
		}
		catch (Exception e)
		{
			// an unreadable date counts as no date
		}
		return null;
	}
}
