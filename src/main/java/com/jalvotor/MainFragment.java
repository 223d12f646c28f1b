/*
 * The main activity. It hosts the screens in one fragment container, starting with the category
 * screen. Users without a purchase or subscription get a banner and an interstitial that is
 * reloaded after each showing; dismissing it lets the visible horoscope or daily card screen
 * continue. A purchase flow buys the ad-free product and records it in BillingPreferences. Back
 * presses are routed by the top visible fragment, and a static instance field lets other code
 * reach the running activity.
 */
package com.jalvotor;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.alarm.DailyTarotFragment;
import app.alarm.HoroscopeFragment;
import app.billing.BillingPreferences;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.Collections;
import java.util.List;

/**
 * The main activity: hosts the screens in its fragment container, over a banner and under a
 * loading overlay, starting from the category screen.
 */
public class MainFragment extends FragmentActivity {

    /** The product whose purchase removes the ads. */
    static final String AD_FREE_PRODUCT = "remove_ads";

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this activity, so an
     * older activity being destroyed cannot clear a newer one.
     */
    public static MainFragment instance;

    /**
     * onCreate casts this to ViewGroup to add the banner, so the layout's banner_container must be
     * a ViewGroup.
     */
    public View bannerContainer;
    public View loaderLayout;
    public CategoryFragment categoryFragment;

    /**
     * Read on every showInterstitialAd call, so a recorded purchase stops interstitials at once;
     * the banner already added stays until the activity is recreated.
     */
    private BillingPreferences billingPreferences;
    private BillingClient billingClient;
    /**
     * Stays null when ads were off at creation; showInterstitialAd and onDestroy check for that.
     */
    private InterstitialAd interstitialAd;

    /**
     * One listener serves every load, since loadInterstitial passes it to each new load.
     */
    private final InterstitialAdListener interstitialListener = new InterstitialAdListener() {
        @Override
        public void onInterstitialDismissed(Ad ad) {
            // The screen that asked for the ad goes on once it is closed.
            Fragment screen = visibleScreen();
            if (screen instanceof HoroscopeSignFragment) {
                ((HoroscopeSignFragment) screen).openHoroscopePrediction();
            } else if (screen instanceof DailyCardFragment) {
                ((DailyCardFragment) screen).openPredictionFragment();
            }
            // Loads the next ad so that a later showInterstitialAd finds one ready.
            loadInterstitial();
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {}

        @Override
        public void onError(Ad ad, AdError adError) {}

        @Override
        public void onAdLoaded(Ad ad) {}

        @Override
        public void onAdClicked(Ad ad) {}

        @Override
        public void onLoggingImpression(Ad ad) {}
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        instance = this;
        bannerContainer = findViewById(R.id.banner_container);
        loaderLayout = findViewById(R.id.loader_layout);
        billingPreferences = new BillingPreferences(this);
        // Ads are decided once per activity creation from the stored purchase and subscription
        // flags.
        if (showsAds()) {
            AdView banner = new AdView(this, getString(R.string.banner_ad_id), AdSize.BANNER_HEIGHT_50);
            ((ViewGroup) bannerContainer).addView(banner);
            banner.loadAd();
            interstitialAd = new InterstitialAd(this, getString(R.string.interstitial_ad_id));
            loadInterstitial();
        }
        // After recreation the fragment manager restores the existing fragments, so adding the
        // category screen again would duplicate it.
        if (savedInstanceState == null) {
            // Kept on the back stack as "category": the prediction screens pop back to it.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.framgment_main_container, new CategoryFragment(), "category")
                    .addToBackStack("category")
                    .commit();
        }
    }

    @Override
    protected void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        // A newer MainFragment may already have replaced the static instance, and it is left in
        // place.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private boolean showsAds() {
        return !billingPreferences.isPurchased() && !billingPreferences.isSubscribed();
    }

    private void loadInterstitial() {
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialListener).build());
    }

    /**
     * Shows a loaded interstitial to users without purchase or subscription; returns whether it
     * did.
     */
    public boolean showInterstitialAd() {
        // Returns false without showing anything when ads are off, none is loaded or the loaded
        // one has expired, so callers must continue on their own in that case.
        if (interstitialAd == null || !showsAds() || !interstitialAd.isAdLoaded()
                || interstitialAd.isAdInvalidated()) {
            return false;
        }
        return interstitialAd.show();
    }

    /** Starts the purchase of the ad-free version. */
    public void openProActivation() {
        // A new client is built for each call, with purchase results sent to onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this)
                .setListener(this::onPurchasesUpdated)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    launchPurchase();
                } else {
                    // The toast is posted to the UI thread from the setup callback.
                    runOnUiThread(() -> Toast.makeText(MainFragment.this, R.string.billing_unavailable,
                            Toast.LENGTH_LONG).show());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {}
        });
    }

    private void launchPurchase() {
        QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(AD_FREE_PRODUCT)
                .setProductType(BillingClient.ProductType.INAPP)
                .build();
        billingClient.queryProductDetailsAsync(
                QueryProductDetailsParams.newBuilder().setProductList(Collections.singletonList(product)).build(),
                (result, details) -> {
                    // A failed query or an unknown product ends the flow with no message to the
                    // user.
                    if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || details.isEmpty()) {
                        return;
                    }
                    BillingFlowParams.ProductDetailsParams params = BillingFlowParams.ProductDetailsParams
                            .newBuilder().setProductDetails(details.get(0)).build();
                    // The purchase outcome arrives later in onPurchasesUpdated, not here.
                    billingClient.launchBillingFlow(this, BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(Collections.singletonList(params)).build());
                });
    }

    /** Records a confirmed purchase of the ad-free version and acknowledges it. */
    private void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // A cancelled or failed purchase records nothing.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            return;
        }
        for (Purchase purchase : purchases) {
            // Pending purchases are skipped, so only completed purchases of the ad-free product
            // are recorded.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                    && purchase.getProducts().contains(AD_FREE_PRODUCT)) {
                // The flag is stored before the acknowledgement, and the acknowledgement's result
                // is ignored.
                billingPreferences.setPurchased(true);
                if (!purchase.isAcknowledged()) {
                    billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken()).build(), ack -> {});
                }
            }
        }
    }

    /** The screen on top: the last visible fragment of the container. */
    private Fragment visibleScreen() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // Searches from the most recently added fragment; returns null when none is visible, and
        // every instanceof check then fails.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i).isVisible()) {
                return fragments.get(i);
            }
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        Fragment screen = visibleScreen();
        FragmentManager fragments = getSupportFragmentManager();
        if (screen instanceof PredictionFragment) {
            ((PredictionFragment) screen).onBackPressed();
        } else if (screen instanceof DailyTarotFragment) {
            ((DailyTarotFragment) screen).onBackPressed();
        } else if (screen instanceof HoroscopeFragment) {
            ((HoroscopeFragment) screen).requestExit();
        } else if (screen instanceof CategoryFragment || fragments.getBackStackEntryCount() <= 1) {
            // The category screen is the first back stack entry, so popping it would empty the
            // container; the activity closes instead.
            finish();
        } else {
            // With the category screen and one more entry the count is 2, so the top screen is
            // popped back to the category screen.
            fragments.popBackStack();
        }
    }
}
