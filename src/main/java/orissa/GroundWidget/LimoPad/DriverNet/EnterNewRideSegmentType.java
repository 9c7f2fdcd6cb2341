package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;

/**
 * A segment type a new ride can use.
 */
public class EnterNewRideSegmentType implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String SegmentTypeId;
	public String SegmentTypeDisplayText;
}
