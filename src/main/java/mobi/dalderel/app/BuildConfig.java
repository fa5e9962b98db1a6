package mobi.dalderel.app;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "mobi.dalderel.app";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "halalDating";
  public static final int VERSION_CODE = 146;
  public static final String VERSION_NAME = "2.0.42";
}
