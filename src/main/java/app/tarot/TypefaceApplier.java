/*
 * Sets a TextView's typeface to a font loaded from the app's assets during construction.
 */
package app.tarot;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class TypefaceApplier {
  public TypefaceApplier(Context context, TextView summary) {
    summary.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/TrajanPro-Regular.otf"));
  }
}
