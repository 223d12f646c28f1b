/*
 * Shows a menu of reading categories and up to three native ads. Each of the eleven category tiles
 * shares one click listener, which opens a matching fragment on top of this one and logs the same
 * argument bundle to analytics. The three ads are created in onCreateView and load asynchronously
 * unless the billing check reports a purchase or subscription. Each ad's listener hides its
 * spinner and, on success, inflates and binds an ad view into its container. The lifecycle order
 * matters: onAttach stores the context before onCreateView uses it, and onDestroyView destroys the
 * ads that onCreateView made.
 */
package com.jalvotor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.billing.BillingPreferences;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.tarot.TypefaceApplier;

import java.util.ArrayList;
import java.util.List;

public class CategoryFragment extends Fragment {
    /**
     * Set in onAttach and used for inflation, resources, billing and analytics, so every use in
     * onCreateView relies on the Fragment lifecycle running onAttach first.
     */
    private Context context;
    private FirebaseAnalytics analytics;

    /**
     * Created fresh on every onCreateView and destroyed in onDestroyView, so each ad object
     * belongs to exactly one view instance.
     */
    private NativeAd nativeAd1, nativeAd2, nativeAd3;
    private NativeAdLayout adContainer1, adContainer2, adContainer3;
    /**
     * Passed through loadNativeAd and showLoadedAd into bindNativeAd alongside the matching
     * container, in the same 1, 2, 3 pairing as the ads and spinners.
     */
    private LinearLayout adSlot1, adSlot2, adSlot3;

    ProgressBar adProgress1, adProgress2, adProgress3;
    private BillingPreferences premiumChecker;

    /**
     * One listener instance serves all eleven tiles; openCategory tells them apart only by the
     * clicked view's id.
     */
    private final View.OnClickListener onCategoryClick = this::openCategory;

    /**
     * Calling unregisterView first detaches the ad from any views it was registered with earlier,
     * so binding again does not leave it tied to stale views.
     */
    private void bindNativeAd(NativeAd ad, NativeAdLayout layout, LinearLayout slot) {
        ad.unregisterView();

        // Inflated with attachToRoot false so the cast applies to the inflated LinearLayout
        // itself; it is then added to the container by hand.
        LinearLayout adView = (LinearLayout) LayoutInflater
                .from(context).inflate(R.layout.facebook_native_ad, layout, false);
        layout.addView(adView);

        // Each inflated ad view holds its own AdChoices container.
        LinearLayout adChoicesContainer =
                adView.findViewById(R.id.ad_choices_container);

        // The options view is built against the outer NativeAdLayout, not the inflated child.
        AdOptionsView adOptionsView =
                new AdOptionsView(context, ad, layout);

        // Clearing first keeps exactly one options view in the container.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        MediaView adIcon = adView.findViewById(R.id.native_ad_icon);
        TextView adTitle = adView.findViewById(R.id.native_ad_title);
        MediaView adMedia = adView.findViewById(R.id.native_ad_media);
        TextView adSocial = adView.findViewById(R.id.native_ad_social_context);
        TextView adBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsored = adView.findViewById(R.id.native_ad_sponsored_label);
        Button cta = adView.findViewById(R.id.native_ad_call_to_action);

        adTitle.setText(ad.getAdvertiserName());
        adBody.setText(ad.getAdBodyText());
        adSocial.setText(ad.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // an ad lacks a call to action.
        cta.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        cta.setText(ad.getAdCallToAction());
        sponsored.setText(ad.getSponsoredTranslation());

        // Only the call-to-action button is registered as clickable; the media and icon views are
        // passed to registration separately below.
        List<View> clickable = new ArrayList<>();
        clickable.add(cta);

        // Registration is the last step, so the text fields and options view are already filled
        // when the ad starts tracking interaction on this view.
        ad.registerViewForInteraction(adView, adMedia, adIcon, clickable);
    }

    /**
     * Six tiles open QuestionAskFragment with tag "question", and daily tarot opens
     * DailyCardFragment with tag "daily_tarot". All four horoscope tiles keep the default tag
     * "daily_horoscope". For example, tapping linear_weekly_horoscope gives HoroscopeSignFragment
     * with filter set to the weekly_horoscope string, under tag "daily_horoscope". Any other id
     * returns early, before logging or any transaction.
     */
    private void openCategory(View view) {
        Fragment fragment;
        Bundle args = new Bundle();
        String tag = "daily_horoscope";

        int id = view.getId();

        if (id == R.id.linear_celtic) {
            fragment = new QuestionAskFragment();
            args.putString("filter", context.getResources().getString(R.string.btn_celtic));
            fragment.setArguments(args);
            tag = "question";

        } else if (id == R.id.linear_love) {
            fragment = new QuestionAskFragment();
            args.putString("filter", context.getResources().getString(R.string.btn_love));
            fragment.setArguments(args);
            tag = "question";

        } else if (id == R.id.linear_work) {
            fragment = new QuestionAskFragment();
            args.putString("filter", context.getResources().getString(R.string.btn_work));
            fragment.setArguments(args);
            tag = "question";

        } else if (id == R.id.linear_health) {
            fragment = new QuestionAskFragment();
            args.putString("filter", context.getResources().getString(R.string.btn_health));
            fragment.setArguments(args);
            tag = "question";

        } else if (id == R.id.linear_gypsy) {
            fragment = new QuestionAskFragment();
            args.putString("filter", context.getResources().getString(R.string.btn_gypsy));
            fragment.setArguments(args);
            tag = "question";

        } else if (id == R.id.linear_egytain) {
            fragment = new QuestionAskFragment();
            args.putString("filter", context.getResources().getString(R.string.btn_egyptain));
            fragment.setArguments(args);
            tag = "question";

        } else if (id == R.id.linear_daily_tarot) {
            fragment = new DailyCardFragment();
            args.putString("filter", context.getResources().getString(R.string.daily_tarot));
            fragment.setArguments(args);
            tag = "daily_tarot";

        } else if (id == R.id.linear_daily_horoscope) {
            fragment = new HoroscopeSignFragment();
            args.putString("filter", context.getResources().getString(R.string.daily_horoscope));
            fragment.setArguments(args);

        } else if (id == R.id.linear_weekly_horoscope) {
            fragment = new HoroscopeSignFragment();
            args.putString("filter", context.getResources().getString(R.string.weekly_horoscope));
            fragment.setArguments(args);

        } else if (id == R.id.linear_monthly_horoscope) {
            fragment = new HoroscopeSignFragment();
            args.putString("filter", context.getResources().getString(R.string.monthly_horoscope));
            fragment.setArguments(args);

        } else if (id == R.id.linear_yearly_horoscope) {
            fragment = new HoroscopeSignFragment();
            args.putString("filter", context.getResources().getString(R.string.yearly_horoscope));
            fragment.setArguments(args);

        } else return;

        // The same bundle was set as the fragment's arguments, so the logged "filter" parameter
        // equals what the opened fragment receives.
        analytics.logEvent("which_category_open", args);

        FragmentTransaction tx =
                getParentFragmentManager().beginTransaction();

        // Using add plus hide rather than replace keeps this fragment and its views alive. Popping
        // the back-stack entry named by the tag reverses the transaction: it removes the added
        // fragment and shows this one again.
        tx.add(R.id.framgment_main_container, fragment, tag);
        tx.addToBackStack(tag);
        tx.hide(this);
        tx.commit();
    }

    /**
     * Starts the about screen as a separate activity rather than a fragment transaction, so it is
     * not on this fragment manager's back stack.
     */
    private void openAbout(View v) {
        startActivity(new Intent(context, AboutPreferencesActivity.class));
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;

        // Hides the shared main instance's banner while this fragment is attached; when no
        // instance is set, nothing changes.
        MainFragment main = MainFragment.instance;
        if (main != null) {
            main.bannerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The listener captures this call's ad, container, slot and spinner, so each of the three
     * loads updates only its own views. On error, both the spinner and the container are hidden,
     * so a failed slot takes no space.
     */
    private void loadNativeAd(NativeAd nativeAd, NativeAdLayout container, LinearLayout slot, ProgressBar progressBar) {
        NativeAdListener listener = new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                progressBar.setVisibility(View.GONE);
                container.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                progressBar.setVisibility(View.GONE);
                // The identity check ignores a load callback for any ad object other than the one
                // this listener was built for.
                if (nativeAd != null && nativeAd == ad) {
                    showLoadedAd(nativeAd, container, slot);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {}

            @Override
            public void onLoggingImpression(Ad ad) {}

            @Override
            public void onMediaDownloaded(Ad ad) {}
        };

        // The load is asynchronous and returns immediately; results arrive only through the
        // listener attached in the config.
        nativeAd.loadAd(
                nativeAd.buildLoadAdConfig()
                        .withAdListener(listener)
                        .build());
    }

    private void showLoadedAd(NativeAd nativeAd, NativeAdLayout adContainer, LinearLayout adSlot) {
        bindNativeAd(nativeAd, adContainer, adSlot);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_category_n, container, false);

        // Billing state is read only in this method, so a purchase made while the view exists
        // affects ads only when the view is next created.
        premiumChecker = new BillingPreferences(context);
        analytics = FirebaseAnalytics.getInstance(context);

        ((MainFragment) context).categoryFragment = this;

        TextView title = root.findViewById(R.id.title);
        TextView textCeltic = root.findViewById(R.id.text_celtic);
        TextView textLove = root.findViewById(R.id.text_love);
        TextView textWork = root.findViewById(R.id.text_work);
        TextView textHealth = root.findViewById(R.id.text_health);
        TextView textGypsy = root.findViewById(R.id.gypsytext);
        TextView textEgyptain = root.findViewById(R.id.egyptain);

        adContainer1 = root.findViewById(R.id.native_ad_container1);
        adContainer2 = root.findViewById(R.id.native_ad_container2);
        adContainer3 = root.findViewById(R.id.native_ad_container3);

        adProgress1 = root.findViewById(R.id.native_ad_container_progress1);
        adProgress2 = root.findViewById(R.id.native_ad_container_progress2);
        adProgress3 = root.findViewById(R.id.native_ad_container_progress3);

        // Routes to pro activation through the shared main instance; the tap does nothing when no
        // instance is set.
        root.findViewById(R.id.noAd).setOnClickListener(v -> {
            MainFragment main = MainFragment.instance;
            if (main != null) main.openProActivation();
        });

        LinearLayout linearCeltic = root.findViewById(R.id.linear_celtic);
        LinearLayout linearLove = root.findViewById(R.id.linear_love);
        LinearLayout linearWork = root.findViewById(R.id.linear_work);
        LinearLayout linearHealth = root.findViewById(R.id.linear_health);
        LinearLayout linearGypsy = root.findViewById(R.id.linear_gypsy);
        LinearLayout linearEgyptain = root.findViewById(R.id.linear_egytain);
        LinearLayout linearDailyTarot = root.findViewById(R.id.linear_daily_tarot);
        LinearLayout linearDailyHoroscope = root.findViewById(R.id.linear_daily_horoscope);
        LinearLayout linearWeekyHoroscope = root.findViewById(R.id.linear_weekly_horoscope);
        LinearLayout linearMonthlyHoroscope = root.findViewById(R.id.linear_monthly_horoscope);
        LinearLayout linearYearlyHoroscope = root.findViewById(R.id.linear_yearly_horoscope);

        linearCeltic.setOnClickListener(onCategoryClick);
        linearLove.setOnClickListener(onCategoryClick);
        linearWork.setOnClickListener(onCategoryClick);
        linearHealth.setOnClickListener(onCategoryClick);
        linearGypsy.setOnClickListener(onCategoryClick);
        linearEgyptain.setOnClickListener(onCategoryClick);
        linearDailyTarot.setOnClickListener(onCategoryClick);
        linearDailyHoroscope.setOnClickListener(onCategoryClick);
        linearWeekyHoroscope.setOnClickListener(onCategoryClick);
        linearMonthlyHoroscope.setOnClickListener(onCategoryClick);
        linearYearlyHoroscope.setOnClickListener(onCategoryClick);

        root.findViewById(R.id.menu_about).setOnClickListener(this::openAbout);

        // The appliers are built only for their effect on each TextView; none of the instances is
        // kept.
        new TypefaceApplier(context, title);
        new TypefaceApplier(context, textCeltic);
        new TypefaceApplier(context, textLove);
        new TypefaceApplier(context, textWork);
        new TypefaceApplier(context, textHealth);
        new TypefaceApplier(context, textGypsy);
        new TypefaceApplier(context, textEgyptain);

        TextView dailyTarot = root.findViewById(R.id.text_daily_tarot);
        new TypefaceApplier(context, dailyTarot);

        TextView dailyHoroscope = root.findViewById(R.id.text_daily_horoscope);
        new TypefaceApplier(context, dailyHoroscope);

        TextView titleHoroscope = root.findViewById(R.id.title_horoscope);
        new TypefaceApplier(context, titleHoroscope);

        TextView textWeeklyHoroscope = root.findViewById(R.id.text_weekly_horoscope);
        new TypefaceApplier(context, textWeeklyHoroscope);

        TextView textMonthlyHoroscope = root.findViewById(R.id.text_monthly_horoscope);
        new TypefaceApplier(context, textMonthlyHoroscope);

        TextView textYearlyHorosope = root.findViewById(R.id.text_yearly_horoscope);
        new TypefaceApplier(context, textYearlyHorosope);

        // All three ads use the same placement id and are created whether or not they will load,
        // so onDestroyView can destroy them unconditionally.
        nativeAd1 = new NativeAd(context, context.getResources().getString(R.string.medium_native_ad_id));
        nativeAd2 = new NativeAd(context, context.getResources().getString(R.string.medium_native_ad_id));
        nativeAd3 = new NativeAd(context, context.getResources().getString(R.string.medium_native_ad_id));

        // Ads are only loaded when neither ad-free state is active
        if (!premiumChecker.isPurchased() && !premiumChecker.isSubscribed()) {
            // The three loads start back to back and complete independently, in any order.
            loadNativeAd(nativeAd1, adContainer1, adSlot1, adProgress1);
            loadNativeAd(nativeAd2, adContainer2, adSlot2, adProgress2);
            loadNativeAd(nativeAd3, adContainer3, adSlot3, adProgress3);

        } else {
            // For ad-free users, the remove-ads button, all three containers and all three
            // spinners are hidden, so no empty ad space remains.
            root.findViewById(R.id.noAd).setVisibility(View.GONE);
            adContainer1.setVisibility(View.GONE);
            adContainer2.setVisibility(View.GONE);
            adContainer3.setVisibility(View.GONE);
            adProgress1.setVisibility(View.GONE);
            adProgress2.setVisibility(View.GONE);
            adProgress3.setVisibility(View.GONE);
        }

        return root;
    }

    /**
     * The ads were made for this view, and onCreateView makes new ones for the next.
     */
    @Override
    public void onDestroyView() {
        // All three ads are non-null here because onCreateView creates them before checking
        // billing.
        super.onDestroyView();
        nativeAd1.destroy();
        nativeAd2.destroy();
        nativeAd3.destroy();
    }

    /**
     * Writes nothing into outState, so this fragment adds no entries to the saved-state bundle.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {}
}
