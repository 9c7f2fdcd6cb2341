package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;

/**
 * An action the driver can take on a standby job: the dispatch status it moves the job to.
 */
public class StandbyJobAction implements Serializable
{
	private static final long serialVersionUID = 1L;

	public static class Property
	{
		public static final String dispatchStatus = "dispatchStatus";
	}

	public int dispatchStatus = 0;
}
