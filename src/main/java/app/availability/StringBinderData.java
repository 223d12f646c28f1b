/*
 * Holds a string, a binder and two booleans as immutable public fields, with no logic beyond
 * storing the constructor's values.
 */
package app.availability;

import android.os.IBinder;

/**
 * The values rebuilt by {@link StringBinderCreator}.
 */
public final class StringBinderData {
  public final String text;
  public final IBinder binder;
  public final boolean firstFlag;
  public final boolean secondFlag;

  public StringBinderData(String text, IBinder binder, boolean firstFlag, boolean secondFlag) {
    this.text = text;
    this.binder = binder;
    this.firstFlag = firstFlag;
    this.secondFlag = secondFlag;
  }
}
