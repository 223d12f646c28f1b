package app.availability;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;

/**
 * The state of the Google Play services package on the device.
 */
public final class PlayServicesUtil {

  /** The services version that the app needs; the integer resource VersionResource names. */
  public static final int VERSION_CODE = 12451000;

  /**
   * Package-private; also matched against install sessions in shouldOverrideStatus.
   */
  static final String PACKAGE = "com.google.android.gms";

  private PlayServicesUtil() {}

  public static int getAvailability(Context context) {
    return checkAvailability(context, VERSION_CODE);
  }

  /**
   * Returns 0 when the package is installed at minVersion or above, 1 when it is missing, 2 when
   * it is older and 3 when it is disabled.
   */
  public static int checkAvailability(Context context, int minVersion) {
    PackageInfo info;
    try {
      info = context.getPackageManager().getPackageInfo(PACKAGE, 0);
    } catch (PackageManager.NameNotFoundException e) {
      // Not installed: status 1.
      return 1;
    }
    // Checked before the version, so a disabled package reports 3 even when it is too old.
    if (info.applicationInfo != null && !info.applicationInfo.enabled) {
      return 3;
    }
    // Compared as long: an installed version of 12450999 against VERSION_CODE gives 2.
    return info.getLongVersionCode() < minVersion ? 2 : 0;
  }

  /**
   * Whether the package may be updating: the status is already 18, or the package is missing while
   * an install session for it is open.
   */
  public static boolean shouldOverrideStatus(Context context, int status) {
    if (status == 18) {
      return true;
    }
    if (status == 1) {
      PackageInstaller installer = context.getPackageManager().getPackageInstaller();
      // Any open install session for the package counts, whatever its progress.
      for (PackageInstaller.SessionInfo session : installer.getAllSessions()) {
        if (PACKAGE.equals(session.getAppPackageName())) {
          return true;
        }
      }
    }
    return false;
  }
}
