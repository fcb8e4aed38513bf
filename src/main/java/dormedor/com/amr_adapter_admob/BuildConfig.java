package dormedor.com.amr_adapter_admob;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "dormedor.com.amr_adapter_admob";
  public static final String BUILD_TYPE = "release";
  public static final String ADAPTER_FULL_VERSION = "23.0.2.a47";
  public static final String VERSION_NAME = ".a47";
  public static final String MIN_SDK_VERSION = "2.9.9";
}
