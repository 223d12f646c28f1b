package app.billing;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether the ad-free purchase or the subscription is recorded in the app's preferences.
 */
public class BillingPreferences {

    private static final String PREFERENCES = "billing";
    private static final String PURCHASED = "purchased";
    private static final String SUBSCRIBED = "subscribed";

    private final SharedPreferences preferences;

    public BillingPreferences(Context context) {
        // A preferences file of its own, separate from the default preferences.
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public boolean isPurchased() {
        // False until recorded, so ads show until a purchase is stored.
        return preferences.getBoolean(PURCHASED, false);
    }

    public boolean isSubscribed() {
        return preferences.getBoolean(SUBSCRIBED, false);
    }

    /** Set only from a purchase that the billing client confirmed. */
    public void setPurchased(boolean purchased) {
        // apply() writes in the background, but later reads in this process already see the new
        // value.
        preferences.edit().putBoolean(PURCHASED, purchased).apply();
    }
}
