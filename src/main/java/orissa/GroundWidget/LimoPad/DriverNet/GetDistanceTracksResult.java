/*
 * Extends MethodResultBase with a list of DistanceTrackItem entries.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.ArrayList;

public class GetDistanceTracksResult extends MethodResultBase
{
	public static class Property
	{
		public static final String distanceTracks = "distanceTracks";
		public static final String ResultCode = "ResultCode";
		public static final String ResultDescription = "ResultDescription";
	}

	public ArrayList<DistanceTrackItem> distanceTracks;
	
	/**
	 * Starts with an empty list, so a result with no tracks reads as size 0 rather than null.
	 */
	public GetDistanceTracksResult()
	{
		distanceTracks = new ArrayList<DistanceTrackItem>();
	}
}
