package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;

/**
 * A document image of a job, held by the session in landscape and portrait form.
 */
public class JobDocumentDetailImage implements Serializable
{
	private static final long serialVersionUID = 1L;

}
