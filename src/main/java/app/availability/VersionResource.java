package app.availability;

/**
 * Holds a raw resource id.
 */
public final class VersionResource {
  /**
   * Raw resource id held as a literal; it must match the generated R value.
   */
  public static final int RESOURCE_ID = 2131755052;
}
