package tv.zenlemex.core;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "tv.zenlemex.core";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 761;
  public static final String VERSION_NAME = "7.6.1";
}
