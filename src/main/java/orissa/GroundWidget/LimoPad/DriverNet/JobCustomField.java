package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;

/**
 * A custom field of a job as the job detail screen lists it: its display name and its value.
 */
public class JobCustomField implements Serializable
{
	private static final long serialVersionUID = 1L;

	public static class Property
	{
		public static final String DisplayName = "DisplayName";
		public static final String FieldValue = "FieldValue";
	}

	public String DisplayName = "";
	public String FieldValue = "";
}
