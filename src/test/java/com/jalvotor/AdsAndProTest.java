/*
 * Checks the ads on the main screen for users without a purchase, their removal after a purchase
 * or a subscription, and the no-ads button when billing is unavailable. Ads fail to load here, so
 * their containers must end up hidden. For such users the sign list shows an ad row after every
 * four signs; otherwise it shows only the twelve signs. Frames are driven by AppStart.play with
 * the choreographer paused.
 */
package com.jalvotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.billing.BillingPreferences;
import app.ui.ZodiacAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdsAndProTest {

    private static final int[] AD_CONTAINERS = {R.id.native_ad_container1, R.id.native_ad_container2,
            R.id.native_ad_container3};
    private static final int[] AD_PROGRESS = {R.id.native_ad_container_progress1,
            R.id.native_ad_container_progress2, R.id.native_ad_container_progress3};
    private static final List<String> SIGNS = Arrays.asList("Aries", "Taurus", "Gemini", "Cancer", "Leo",
            "Virgo", "Libra", "Scorpio", "Sagittarius", "Capricorn", "Aquarius", "Pisces");

    private MainFragment main;

    @Before
    public void framesFollowTheClock() {
        // With the choreographer paused, AppStart.play advances frames along with the clock, so
        // animations and delayed work run while the test plays.
        ShadowChoreographer.setPaused(true);
    }

    private void startMain() {
        // Replaces main, so a second startMain in a test checks a fresh activity built after the
        // preferences changed.
        main = Robolectric.buildActivity(MainFragment.class).setup().get();
        AppStart.play(main, 500);
    }

    private RecyclerView openSignList() {
        // The label may hold line breaks, and AppStart.find compares texts with those turned into
        // spaces.
        AppStart.tap(main, main.getString(R.string.daily_horoscope).replace('\n', ' '));
        AppStart.play(main, 500);
        return main.findViewById(R.id.recyclerView);
    }

    /** The signs that the list binds, in order, and the positions of the other rows. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static List<Object> rows(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // The view type that a plain ZodiacAdapter gives its first row is taken as the sign row
        // type; any other type counts as an ad row.
        int signType = new ZodiacAdapter(RuntimeEnvironment.getApplication(), position -> {}).getItemViewType(0);
        List<Object> rows = new ArrayList<>();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            int type = adapter.getItemViewType(position);
            if (type != signType) {
                // Other rows are recorded by their position, so the expected list shows where they
                // stand.
                rows.add(position);
                continue;
            }
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, type);
            // Binds each sign row into a fresh holder and reads its name, without depending on
            // what the list has laid out.
            adapter.bindViewHolder(holder, position);
            rows.add(((TextView) holder.itemView.findViewById(R.id.zodiacName)).getText().toString());
        }
        return rows;
    }

    @Test
    public void usersWithoutPurchaseGetAdsThatFailQuietlyHere() throws Exception {
        main = Robolectric.buildActivity(MainFragment.class).setup().get();
        for (int i = 0; i < 3; i++) {
            assertEquals(View.VISIBLE, main.findViewById(AD_CONTAINERS[i]).getVisibility());
        }
        // Waits until the third container is hidden, then expects all three containers and their
        // progress views hidden.
        AppStart.waitUntil(main, () -> main.findViewById(AD_CONTAINERS[2]).getVisibility() == View.GONE);
        for (int i = 0; i < 3; i++) {
            assertEquals(View.GONE, main.findViewById(AD_CONTAINERS[i]).getVisibility());
            assertEquals(View.GONE, main.findViewById(AD_PROGRESS[i]).getVisibility());
        }
        // The banner container still holds one child after the ads failed.
        assertEquals(1, ((android.view.ViewGroup) main.bannerContainer).getChildCount());
        assertFalse(main.showInterstitialAd());

        List<Object> rows = rows(openSignList());
        List<Object> expected = new ArrayList<>(SIGNS);
        // Inserting at 4, 9 and 14 in turn gives Aries to Cancer, 4, Leo to Scorpio, 9,
        // Sagittarius to Pisces, 14: fifteen rows, with an ad row after every four signs.
        expected.add(4, 4);
        expected.add(9, 9);
        expected.add(14, 14);
        assertEquals(expected, rows);
    }

    @Test
    public void aPurchaseOrASubscriptionRemovesTheAds() {
        new BillingPreferences(RuntimeEnvironment.getApplication()).setPurchased(true);
        startMain();
        assertAdFree();

        new BillingPreferences(RuntimeEnvironment.getApplication()).setPurchased(false);
        // commit writes synchronously, so the flag is stored before the next activity starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("billing", 0).edit()
                .putBoolean("subscribed", true).commit();
        startMain();
        assertAdFree();
    }

    private void assertAdFree() {
        assertEquals(View.GONE, main.findViewById(R.id.noAd).getVisibility());
        for (int i = 0; i < 3; i++) {
            assertEquals(View.GONE, main.findViewById(AD_CONTAINERS[i]).getVisibility());
            assertEquals(View.GONE, main.findViewById(AD_PROGRESS[i]).getVisibility());
        }
        assertEquals(0, ((android.view.ViewGroup) main.bannerContainer).getChildCount());
        assertFalse(main.showInterstitialAd());
        RecyclerView list = openSignList();
        // The adapter must be exactly ZodiacAdapter, with the twelve signs and no ad rows.
        assertSame(ZodiacAdapter.class, list.getAdapter().getClass());
        assertEquals(SIGNS, rows(list));
    }

    @Test
    public void proActivationTellsThatBillingIsUnavailable() throws Exception {
        startMain();
        AppStart.tap(main, main.getString(R.string.no_ads));
        // Plays until some toast appears, then compares its text.
        AppStart.waitUntil(main, () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(main.getString(R.string.billing_unavailable), ShadowToast.getTextOfLatestToast());
        assertFalse(new BillingPreferences(main).isPurchased());
        // The no-ads button stays visible because no purchase was stored.
        assertNotEquals(View.GONE, main.findViewById(R.id.noAd).getVisibility());
    }
}
