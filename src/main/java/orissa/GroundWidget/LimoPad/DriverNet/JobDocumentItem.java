package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;

/**
 * A document item of a job.
 */
public class JobDocumentItem implements Serializable
{
	private static final long serialVersionUID = 1L;

}
