/*
 * Lists the twelve zodiac signs under a title taken from the "filter" argument and opens
 * HoroscopeFragment for the sign tapped. The adapter reports a tap through onZodiacSelected, which
 * stores the position and first asks the host for an interstitial. The prediction opens directly
 * only when no interstitial is shown. Users with neither a purchase nor a subscription see the
 * list wrapped in a native ad adapter.
 */
package com.jalvotor;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.alarm.HoroscopeFragment;

import app.billing.BillingPreferences;

import app.listener.OnZodiacSelectedListener;

import app.tarot.TypefaceApplier;

import app.ui.AdAdapterFactory;
import app.ui.ZodiacAdapter;

import java.util.Objects;

public class HoroscopeSignFragment extends Fragment implements OnZodiacSelectedListener {
    private Context context;
    private BillingPreferences premiumChecker;
    /**
     * Parallel arrays: one position selects both the name and the icon, so their orders must
     * match.
     */
    String[] zodiacNames = {"Aries", "Taurus", "Gemini", "Cancer", "Leo", "Virgo", "Libra", "Scorpio", "Sagittarius", "Capricorn", "Aquarius", "Pisces"};
    int[] zodiacIcons = {
            R.drawable.aries,
            R.drawable.taurus,
            R.drawable.gemini,
            R.drawable.cancer,
            R.drawable.leo,
            R.drawable.virgo,
            R.drawable.libra,
            R.drawable.scorpio,
            R.drawable.sagittarius,
            R.drawable.capricorn,
            R.drawable.aquarius,
            R.drawable.pisces
    };

    /**
     * Set by onZodiacSelected before openHoroscopePrediction reads it.
     */
    private int selectedIndex;
    /**
     * The "filter" argument, shown as the title and passed on as "horoscopeType".
     */
    private String horoscopeType;

    /**
     * Adds HoroscopeFragment to the shared container with the sign's name, icon resource and type.
     * It keeps this fragment hidden on the back stack and skips the commit once state is saved.
     */
    void openHoroscopePrediction() {
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        Fragment predictionFragment = new HoroscopeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("zodiacName", zodiacNames[selectedIndex]);
        bundle.putInt("zodiacSign", zodiacIcons[selectedIndex]);
        bundle.putString("horoscopeType", horoscopeType);
        predictionFragment.setArguments(bundle);
        ft.add(R.id.framgment_main_container, predictionFragment, "horoscope_prediction");
        ft.addToBackStack(null);
        ft.hide(this);
        if (!getParentFragmentManager().isStateSaved()) {
            ft.commit();
        }
    }

    @Override
    public void onZodiacSelected(int position) {
        selectedIndex = position;
        // The host must be a MainFragment; if its interstitial is shown, the prediction is not
        // opened from here.
        boolean shown = ((MainFragment) context).showInterstitialAd();
        if (!shown) {
            openHoroscopePrediction();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_horoscopezodiacsign, container, false);
        premiumChecker = new BillingPreferences(context);
        // Arguments are required; without them this throws before any view is set up.
        Bundle myvalues = Objects.requireNonNull(getArguments());
        horoscopeType = myvalues.getString("filter");
        TextView title = rootView.findViewById(R.id.mainTitle);
        title.setText(horoscopeType);
        new TypefaceApplier(context, title);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(context, 2);
        ZodiacAdapter adapter = new ZodiacAdapter(context, this);
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        // Ads appear only when neither a purchase nor a subscription is recorded. In that case the
        // native ad adapter wraps the zodiac adapter with an ad interval of 4.
        if (!premiumChecker.isPurchased() && !premiumChecker.isSubscribed()) {
            RecyclerView.Adapter<?> adAdapter = AdAdapterFactory.AdAdapterBuilder.create(context.getResources().getString(R.string.medium_native_ad_id), adapter).setAdInterval(4).build();
            recyclerView.setAdapter(adAdapter);
        } else {
            recyclerView.setAdapter(adapter);
        }
        recyclerView.setItemViewCacheSize(20);
        // The list is laid out as a single vertical column.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the MainFragment cast and the adapters. The host's banner container is hidden
        // while this screen is attached.
        this.context = context;
        if (MainFragment.instance != null) {
            MainFragment.instance.bannerContainer.setVisibility(View.GONE);
        }
    }
}
