package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;

/**
 * Where and how the app looks up flight information, part of the provider settings.
 * ProviderSpecifiedAirports and ProviderSpecifiedAirlines tell whether the provider gives its own
 * airport and airline lists, and ProviderDefaultLocation is the point used when no device
 * position is known.
 */
public class FlightInfoWebServiceInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String FlightInfoWebServiceUrl;
	public String FlightInfoWebServiceUsername;
	public String FlightInfoWebServicePassword;
	public boolean ProviderSpecifiedAirports;
	public boolean ProviderSpecifiedAirlines;
	public GeoCoordinate ProviderDefaultLocation;

	public FlightInfoWebServiceInfo(String url, String username, String password, boolean providerSpecifiedAirports,
			boolean providerSpecifiedAirlines, GeoCoordinate providerDefaultLocation)
	{
		FlightInfoWebServiceUrl = url;
		FlightInfoWebServiceUsername = username;
		FlightInfoWebServicePassword = password;
		ProviderSpecifiedAirports = providerSpecifiedAirports;
		ProviderSpecifiedAirlines = providerSpecifiedAirlines;
		ProviderDefaultLocation = providerDefaultLocation;
	}
}
