package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.util.Date;

/**
 * One scheduled shift of the driver. The dates stay null when the reply's value could not be read.
 */
public class DriverWorkingSchedule implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String RecordId;
	public Date ShiftDate;
	public Date StartTime;
	public Date EndTime;
	public String ScheduleCode;
	public String Reason;
	public String VehicleNo;
	public String VehicleType;
}
