package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

/**
 * What the server says about a newer app version: whether one is available, whether installing it
 * is required, its version number and where to download it.
 */
public class AppUpdateDetails implements Serializable
{
	private static final long serialVersionUID = 1L;

	private boolean appUpdateAvailable = false;
	private boolean appUpdateRequired = false;
	private String currentAppVersionNumber = "";
	private String appDownloadUrl = "";

	/**
	 * Reads the elements of an appUpdateDetails node. An element that is missing or unreadable
	 * keeps its default: no update, not required, empty version and address. ksoap2's "anyType{}"
	 * for an empty element reads as empty text.
	 */
	public AppUpdateDetails(SoapObject soAppUpdateDetails)
	{
		try
		{
			if (soAppUpdateDetails.hasProperty("AppUpdateAvailable"))
				appUpdateAvailable = Boolean.parseBoolean(soAppUpdateDetails.getProperty("AppUpdateAvailable").toString());
		}
		catch (Exception e)
		{
		}
		try
		{
			if (soAppUpdateDetails.hasProperty("AppUpdateRequired"))
				appUpdateRequired = Boolean.parseBoolean(soAppUpdateDetails.getProperty("AppUpdateRequired").toString());
		}
		catch (Exception e)
		{
		}
		try
		{
			if (soAppUpdateDetails.hasProperty("CurrentAppVersionNumber"))
				currentAppVersionNumber = soAppUpdateDetails.getProperty("CurrentAppVersionNumber").toString().replace("anyType{}", "");
		}
		catch (Exception e)
		{
		}
		try
		{
			if (soAppUpdateDetails.hasProperty("AppDownloadUrl"))
				appDownloadUrl = soAppUpdateDetails.getProperty("AppDownloadUrl").toString().replace("anyType{}", "");
		}
		catch (Exception e)
		{
		}
	}

	public boolean isAppUpdateAvailable()
	{
		return appUpdateAvailable;
	}

	public boolean isAppUpdateRequired()
	{
		return appUpdateRequired;
	}

	public String getCurrentAppVersionNumber()
	{
		return currentAppVersionNumber;
	}

	public String getAppDownloadUrl()
	{
		return appDownloadUrl;
	}
}
