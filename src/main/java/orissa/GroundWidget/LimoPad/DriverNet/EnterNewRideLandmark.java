package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;

/**
 * A landmark a new ride can use.
 */
public class EnterNewRideLandmark implements Serializable
{
	private static final long serialVersionUID = 1L;

	public int LandmarkId;
	public String LandmarkName;
	public boolean IsDefault;
}
