package app.ui;

/**
 * This class defines build flags based on system property settings.
 */
public class BuildFlags {

  /**
   * False only if the production system property is set to "false".
   */
  public final static boolean production = !"false".equalsIgnoreCase(System
      .getProperty("lanladex.production"));

  /**
   * This always returns true, whatever the properties say.
   */
  public final static boolean isTestBuild() {
    return true;
  }

  public static boolean isTestFlagSet() {
    // True when the test property is set at all, or when not in production.
    return System.getProperty("lanladex.testflag") != null || !production;
  }

  @Deprecated
  public static boolean legacyMode;

  /**
   * Flag that is enabled per default.
   */
  public static boolean enabledFlag = true;

  /**
   * True unless running in production.
   */
  public static boolean isNotProduction() {
    return !BuildFlags.production;
  }

  /**
   * Value of {@link #enabledFlag} at class initialization.
   * 
   * @see #enabledFlag
   */
  public final static boolean defaultEnabled = enabledFlag;

  /**
   * True unless running in production.
   */
  public final static boolean notProduction = !production;

  public static boolean debugFlag = false;

  public static boolean verboseFlag = false;

  public static boolean unusedFlag = false;

  /**
   * Defaults to "production" when the property is unset.
   */
  public final static String networkMode = System.getProperty("network", "production");
  /**
   * True when the property is present at all, whatever its value.
   */
  public static final boolean useOneChunk = System.getProperty("useOneChunk") != null;

}
