package orissa.GroundWidget.LimoPad;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "orissa.GroundWidget.LimoPad.appstore";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "gw_appstore";
  public static final int VERSION_CODE = 94;
  public static final String VERSION_NAME = "46.02.20";
}
