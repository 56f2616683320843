package agency.equilibrio.sodexomexico;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "agency.equilibrio.sodexomexico";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 2028046;
  public static final String VERSION_NAME = "2.28.46";
}
