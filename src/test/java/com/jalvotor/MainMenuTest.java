/*
 * Drives the main activity under Robolectric to check its category menu. Each tile click must put
 * a new screen above the category screen, pass the tile's label as the "filter" argument, hide the
 * category screen and add one back stack entry, and a back press must undo all of that. Time moves
 * only through idle(), so fragment transactions and frames run in a fixed order. The second test
 * follows one tile into the question screen and checks that asking hands the typed text to
 * SharedState and shows the card selection screen.
 */
package com.jalvotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.alarm.CardSelectionFragment;
import app.tarot.SharedState;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    @Before
    public void framesFollowTheClock() {
        // With the choreographer paused, frame callbacks wait for the main looper clock instead of
        // running at once, so the idle() calls decide when transitions advance.
        ShadowChoreographer.setPaused(true);
    }

    private static void idle() {
        // Each call moves the main looper clock 100 ms and runs whatever falls due in that span,
        // such as a transaction committed by a click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static Fragment top(MainFragment main) {
        List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
        // The last fragment in the manager's list is taken as the newest one; an empty list would
        // throw here.
        return fragments.get(fragments.size() - 1);
    }

    private static void assertOpens(MainFragment main, int tile, Class<?> screen, int label) {
        main.findViewById(tile).performClick();
        idle();
        Fragment opened = top(main);
        assertEquals(screen, opened.getClass());
        assertEquals(main.getString(label), opened.getArguments().getString("filter"));
        assertTrue(main.categoryFragment.isHidden());
        // Two entries means the "category" entry made at start plus one for the opened screen; the
        // back press below pops the latter, so every call starts and ends with one entry.
        assertEquals(2, main.getSupportFragmentManager().getBackStackEntryCount());
        main.onBackPressed();
        idle();
        assertTrue(main.categoryFragment.isVisible());
    }

    @Test
    public void eachTileOpensItsScreen() {
        MainFragment main = Robolectric.buildActivity(MainFragment.class).setup().get();
        idle();
        FragmentManager fragments = main.getSupportFragmentManager();
        // The category screen has its own entry at index 0, yet the final back press with only
        // that entry left must finish the activity.
        assertEquals("category", fragments.getBackStackEntryAt(0).getName());
        assertOpens(main, R.id.linear_celtic, QuestionAskFragment.class, R.string.btn_celtic);
        assertOpens(main, R.id.linear_love, QuestionAskFragment.class, R.string.btn_love);
        assertOpens(main, R.id.linear_work, QuestionAskFragment.class, R.string.btn_work);
        assertOpens(main, R.id.linear_health, QuestionAskFragment.class, R.string.btn_health);
        assertOpens(main, R.id.linear_gypsy, QuestionAskFragment.class, R.string.btn_gypsy);
        assertOpens(main, R.id.linear_egytain, QuestionAskFragment.class, R.string.btn_egyptain);
        assertOpens(main, R.id.linear_daily_tarot, DailyCardFragment.class, R.string.daily_tarot);
        assertOpens(main, R.id.linear_daily_horoscope, HoroscopeSignFragment.class, R.string.daily_horoscope);
        assertOpens(main, R.id.linear_weekly_horoscope, HoroscopeSignFragment.class, R.string.weekly_horoscope);
        assertOpens(main, R.id.linear_monthly_horoscope, HoroscopeSignFragment.class, R.string.monthly_horoscope);
        assertOpens(main, R.id.linear_yearly_horoscope, HoroscopeSignFragment.class, R.string.yearly_horoscope);

        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aTypedQuestionIsKeptAndTheCardsOpen() {
        MainFragment main = Robolectric.buildActivity(MainFragment.class).setup().get();
        idle();
        main.findViewById(R.id.linear_love).performClick();
        idle();
        ((EditText) main.findViewById(R.id.question)).setText("Will it rain?");
        main.findViewById(R.id.ask).performClick();
        idle();
        assertEquals("Will it rain?", SharedState.lastMessage);
        assertEquals(CardSelectionFragment.class, top(main).getClass());
        assertTrue(top(main).isVisible());
        assertFalse(main.findViewById(R.id.question).isShown());
    }
}
