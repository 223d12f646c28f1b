package app.availability;

import com.jalvotor.R;

/**
 * Holds an integer resource id.
 */
public final class VersionResource {
  /**
   * Refers to the integer resource R.integer.google_play_services_version.
   */
  public static final int RESOURCE_ID = R.integer.google_play_services_version;
}
