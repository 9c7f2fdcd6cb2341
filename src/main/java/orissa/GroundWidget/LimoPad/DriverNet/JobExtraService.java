package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;

/**
 * An extra service of a job.
 */
public class JobExtraService implements Serializable
{
	private static final long serialVersionUID = 1L;

}
