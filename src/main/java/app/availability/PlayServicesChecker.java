/*
 * Single shared front for PlayServicesUtil availability checks, which publishes its version code
 * and maps some resolved statuses to 18.
 */
package app.availability;

import android.content.Context;

public class PlayServicesChecker {

  private static final PlayServicesChecker INSTANCE = new PlayServicesChecker();

  public static final int SERVICES_VERSION;

  static {
    SERVICES_VERSION = PlayServicesUtil.VERSION_CODE;
  }

  public static PlayServicesChecker getInstance() {
    return INSTANCE;
  }
  PlayServicesChecker() {}

  public int isAvailable(Context context) {
    return PlayServicesUtil.getAvailability(context);
  }

  /**
   * Returns the checked status, or 18 when {@link PlayServicesUtil#shouldOverrideStatus} is true
   * for it.
   */
  public int resolveAvailability(Context context, int errorCode) {
    int resolution = PlayServicesUtil.checkAvailability(context, errorCode);
    // If shouldOverrideStatus accepts the resolved status, 18 is returned instead; otherwise the
    // status is returned unchanged.
    if (PlayServicesUtil.shouldOverrideStatus(context, resolution)) {
      return 18;
    }
    return resolution;
  }
}
