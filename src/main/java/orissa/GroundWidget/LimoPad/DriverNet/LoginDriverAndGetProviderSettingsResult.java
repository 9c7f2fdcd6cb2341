package orissa.GroundWidget.LimoPad.DriverNet;

/**
 * Reply to the sign-in: the session token, the provider settings and whether the driver is signed
 * on as ready to work. ProviderSettings keeps one to hold the ready-to-work state read at sign-in.
 */
public class LoginDriverAndGetProviderSettingsResult extends MethodResultBase
{
	private static final long serialVersionUID = 1L;

	public static class Property
	{
		public static final String ResultCode = "ResultCode";
		public static final String ResultDescription = "ResultDescription";
		public static final String sessionToken = "sessionToken";
		public static final String canUseAutoBookIn = "canUseAutoBookIn";
		public static final String driverIsSignedOnReadyToWork = "driverIsSignedOnReadyToWork";
		public static final String ProviderSettings = "ProviderSettings";
	}

	public boolean driverIsSignedOnReadyToWork = false;

	public void setDriverIsSignedOnReadyToWork(boolean driverIsSignedOnReadyToWork)
	{
		this.driverIsSignedOnReadyToWork = driverIsSignedOnReadyToWork;
	}
}
