package app.resources;

import com.jalvotor.R;

/**
 * Holds a view id.
 */
public final class ResourceIds {
  /**
   * Refers to the view id R.id.ignore.
   */
  public static final int RESOURCE_ID = R.id.ignore;
}
