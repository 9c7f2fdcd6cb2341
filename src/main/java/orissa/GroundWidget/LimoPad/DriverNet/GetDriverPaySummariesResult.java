/*
 * Extends MethodResultBase with a list of DriverPaySummary entries.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.ArrayList;

public class GetDriverPaySummariesResult extends MethodResultBase
{
	public static class Property
	{
		public static final String driverPaySummaries = "driverPaySummaries";
		public static final String ResultCode = "ResultCode";
		public static final String ResultDescription = "ResultDescription";
	}

	public ArrayList<DriverPaySummary> driverPaySummaries;

	/**
	 * The list starts empty, so a result with no summaries reads as size 0 rather than null.
	 */
	public GetDriverPaySummariesResult()
	{
		driverPaySummaries = new ArrayList<DriverPaySummary>();
	}
}
