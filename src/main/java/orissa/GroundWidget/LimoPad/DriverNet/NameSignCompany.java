package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;

/**
 * The company a name sign is shown for: its id and name, its logo addresses and its colors. An
 * empty instance means no company.
 */
public class NameSignCompany implements Serializable
{
	private static final long serialVersionUID = 1L;

	public static class Property
	{
		public static final String CompanyId = "CompanyId";
		public static final String CompanyName = "CompanyName";
		public static final String LandscapeImageUrl = "LandscapeImageUrl";
		public static final String PortraitImageUrl = "PortraitImageUrl";
		public static final String BackgroundColor = "BackgroundColor";
		public static final String ButtonTextColor = "ButtonTextColor";
		public static final String CompanyTextColor = "CompanyTextColor";
		public static final String PassengerTextColor = "PassengerTextColor";
	}

	public int CompanyId = 0;
	public String CompanyName = "";
	public String LandscapeImageUrl = "";
	public String PortraitImageUrl = "";
	public String BackgroundColor = "";
	public String ButtonTextColor = "";
	public String CompanyTextColor = "";
	public String PassengerTextColor = "";
}
