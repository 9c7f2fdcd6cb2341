package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;

/**
 * An extra passenger of a job.
 */
public class JobExtraPassenger implements Serializable
{
	private static final long serialVersionUID = 1L;

}
