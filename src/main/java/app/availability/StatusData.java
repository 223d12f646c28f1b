package app.availability;

import android.app.PendingIntent;

/**
 * A status rebuilt by {@link StatusCreator}: its primary and secondary codes, the intent that
 * resolves it and its message.
 */
public final class StatusData {
  public final int primaryCode;
  public final int secondaryCode;
  public final PendingIntent pendingIntent;
  public final String text;

  public StatusData(int primaryCode, int secondaryCode, PendingIntent pendingIntent, String text) {
    // Plain holder: each field is set once in the constructor, and pendingIntent and text are
    // stored as given.
    this.primaryCode = primaryCode;
    this.secondaryCode = secondaryCode;
    this.pendingIntent = pendingIntent;
    this.text = text;
  }
}
