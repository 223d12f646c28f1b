package com.jalvotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sun.net.httpserver.HttpServer;

import app.alarm.DailyTarotFragment;
import app.alarm.HoroscopeFragment;
import app.tarot.CardNameResolver;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

import server.TarotServer;

@RunWith(RobolectricTestRunner.class)
public class ReadingsTest {

    private TarotServer server;
    private MainFragment main;

    @Before
    public void startApp() throws Exception {
        ShadowChoreographer.setPaused(true);
        server = TarotServer.start();
        main = Robolectric.buildActivity(MainFragment.class).setup().get();
        AppStart.play(main, 500);
    }

    @After
    public void stopServer() {
        server.close();
    }

    /**
     * Targets are visible labels or, as with "cardshow", an id name; each tap is followed by 1500
     * ms of play before the next check.
     */
    private void tap(String target) {
        AppStart.tap(main, target);
        AppStart.play(main, 1500);
    }

    /** Waits for a load to end and the reading that follows to be typed out. */
    private void load() throws InterruptedException {
        // A hidden loader marks the end of the request; loaderLayout belongs to the activity, not
        // to the reading screen.
        AppStart.waitUntil(main, () -> main.loaderLayout.getVisibility() == View.GONE);
        AppStart.play(main, 3000);
    }

    private Fragment top() {
        List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    private String text(int id) {
        // Looks only inside the top fragment's view, so a view with the same id in a hidden screen
        // underneath cannot match.
        return ((TextView) top().getView().findViewById(id)).getText().toString();
    }

    private int shownImage() {
        ImageView card = top().getView().findViewById(R.id.cardshow);
        // Gives the drawable resource the card image was created from, so backs and zodiac images
        // compare against R.drawable ids.
        return shadowOf(card.getDrawable()).getCreatedFromResId();
    }

    /** Flips the three cards of the drawing screen over their backs; returns their numbers. */
    private String[] drawCards(int... backs) {
        // For each expected back: check it is shown, flip the card, record the shown name, then
        // press next by its own label. After the third press the reading screen is on top, and its
        // "valuesOfCards" argument, such as "4,17,9", must hold three numbers whose names, looked
        // up as "card4" and so on, match the recorded ones in order.
        List<String> names = new ArrayList<>();
        for (int back : backs) {
            assertEquals(back, shownImage());
            tap("cardshow");
            names.add(text(R.id.cardName));
            assertEquals(View.VISIBLE, top().getView().findViewById(R.id.nextbtn).getVisibility());
            tap(text(R.id.nextbtn));
        }
        String[] cards = top().getArguments().getString("valuesOfCards").split(",");
        assertEquals(3, cards.length);
        for (int i = 0; i < 3; i++) {
            assertEquals(names.get(i), new CardNameResolver().getCardName("card" + cards[i], main));
        }
        // Three pairwise checks cover every pair, so no card was drawn twice.
        assertNotEquals(cards[0], cards[1]);
        assertNotEquals(cards[1], cards[2]);
        assertNotEquals(cards[0], cards[2]);
        return cards;
    }

    private String shared() {
        tap(main.getString(R.string.share));
        // Sharing goes through a chooser, so the text sits in the intent wrapped under
        // EXTRA_INTENT; each call uses up one started-activity record.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        return chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
    }

    private AlertDialog dialog() {
        // Null when no dialog has been shown since the last reset, which would end this helper
        // with an exception.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private void confirmExit() {
        // On a reading screen the back press raises a confirmation dialog; its positive button
        // leaves the screen.
        main.onBackPressed();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.play(main, 500);
    }

    @Test
    public void questionReading() throws Exception {
        tap(main.getString(R.string.btn_love));
        ((EditText) main.findViewById(R.id.question)).setText("Will I move?");
        tap(main.getString(R.string.ask));
        String[] cards = drawCards(R.drawable.past, R.drawable.present, R.drawable.future);
        assertEquals(PredictionFragment.class, top().getClass());
        load();

        String[] titles = {"txt_yourpastprediction", "txt_yourpresentprediction", "txt_yourfutureprediction"};
        for (int i = 0; i < 3; i++) {
            // Titles are looked up by resource name; a missing name gives 0, and getString then
            // throws.
            int title = main.getResources().getIdentifier(titles[i], "string", main.getPackageName());
            assertEquals(main.getString(title), text(R.id.ppf_txt));
            // The server writes "[lang] Card n shows ..." for each number in the order sent, so
            // page i must carry cards[i] and the English tag.
            assertTrue(text(R.id.prediction).startsWith("[en] Card " + cards[i] + " shows "));
            // The third page is the last, so it gets no next press.
            if (i < 2) {
                tap(text(R.id.predictionbtn));
                AppStart.play(main, 2000);
            }
        }
        // The first paragraph of the share text holds the question and the reading of the open
        // page, the future one.
        assertEquals("Your question: Will I move?\nYour future:\n" + text(R.id.prediction),
                shared().split("\n\n")[0].trim());

        ((Spinner) top().getView().findViewById(R.id.spinner1)).setSelection(1);
        // Choosing spinner position 1 reloads the readings; the "[es]" tag with cards[0] shows the
        // request asked for Spanish and the view went back to the first page.
        load();
        assertTrue(text(R.id.prediction).startsWith("[es] Card " + cards[0] + " shows "));

        confirmExit();
        assertTrue(main.categoryFragment.isVisible());
        // Leaving drops every reading entry, so only the category entry remains.
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    @Config(qualifiers = "ja")
    public void dailyTarotReadingFallsBackToEnglish() throws Exception {
        tap(main.getString(R.string.daily_tarot));
        // The banner container shows while the daily tarot flow is open; the check after exit
        // expects it gone again.
        assertEquals(View.VISIBLE, main.bannerContainer.getVisibility());
        String[] cards = drawCards(R.drawable.love_bg_card, R.drawable.work_bg_card, R.drawable.health_bg_card);
        assertEquals(DailyTarotFragment.class, top().getClass());
        load();
        assertEquals(0, ((Spinner) top().getView().findViewById(R.id.spinner1)).getSelectedItemPosition());

        int[] labels = {R.string.love_predection, R.string.work_prediction, R.string.health_prediction};
        for (int i = 0; i < 3; i++) {
            assertEquals(main.getString(labels[i]), text(R.id.ppf_txt));
            assertTrue(text(R.id.prediction).startsWith("[en] Card " + cards[i] + " shows "));
            if (i < 2) {
                tap(text(R.id.predictionbtn));
                AppStart.play(main, 2000);
            }
        }
        // The daily share text lists each reading under its heading; the health one is the page
        // left open.
        assertTrue(shared().contains("\nHealth:\n" + text(R.id.prediction) + "\n"));

        confirmExit();
        assertTrue(main.categoryFragment.isVisible());
        assertEquals(View.GONE, main.bannerContainer.getVisibility());
    }

    @Test
    public void horoscopesForEachType() throws Exception {
        Calendar today = Calendar.getInstance();
        Calendar monday = (Calendar) today.clone();
        // DAY_OF_WEEK runs Sunday 1 to Saturday 7, so (d + 5) % 7 counts days since Monday: Monday
        // 2 gives 0, Wednesday 4 gives 2, Sunday 1 gives 6. The week's Sunday is six days after
        // that Monday.
        monday.add(Calendar.DATE, -((today.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        Calendar sunday = (Calendar) monday.clone();
        sunday.add(Calendar.DATE, 6);
        // Each row holds the tile label's resource name, the type word the server puts before
        // "horoscope", and the date text expected in both request and screen: daily is unpadded
        // month/day/year, weekly a padded range, monthly the month name in the default locale.
        String[][] types = {
            {"daily_horoscope", "Daily", String.format(Locale.US, "%d/%d/%d", today.get(Calendar.MONTH) + 1,
                    today.get(Calendar.DATE), today.get(Calendar.YEAR))},
            {"weekly_horoscope", "Weekly", String.format(Locale.US, "%1$tm/%1$td/%1$tY to %2$tm/%2$td/%2$tY", monday, sunday)},
            {"monthly_horoscope", "Monthly", String.format(Locale.getDefault(), "%1$tB, %1$tY", today)},
            {"yearly_horoscope", "Yearly", String.valueOf(today.get(Calendar.YEAR))},
        };
        for (String[] type : types) {
            String label = main.getString(main.getResources().getIdentifier(type[0], "string", main.getPackageName()));
            // Taps match the label with its line breaks turned into spaces, while the argument
            // check below uses the raw label.
            tap(label.replace('\n', ' '));
            assertEquals(HoroscopeSignFragment.class, top().getClass());
            tap("Leo");
            assertEquals(HoroscopeFragment.class, top().getClass());
            Bundle arguments = top().getArguments();
            assertEquals("Leo", arguments.getString("zodiacName"));
            assertEquals(R.drawable.leo, arguments.getInt("zodiacSign"));
            assertEquals(label, arguments.getString("horoscopeType"));
            load();

            assertEquals("Leo", text(R.id.txt_card_name));
            assertEquals(R.drawable.leo, shownImage());
            // The type line joins the spaced label with the date in parentheses.
            assertEquals(label.replace('\n', ' ') + " (" + type[2] + ")", text(R.id.horoscope_type));
            // The server builds the description from the name, date and type it received, so this
            // confirms all three request fields.
            assertTrue(text(R.id.prediction).startsWith(type[1] + " horoscope for Leo, " + type[2] + ": "));
            assertEquals("Leo\n" + text(R.id.horoscope_type) + "\n" + text(R.id.prediction),
                    shared().split("\n\n")[0]);

            confirmExit();
            // Leaving the horoscope returns to the sign list; one more back press reaches the
            // category menu before the next type.
            assertEquals(HoroscopeSignFragment.class, top().getClass());
            assertTrue(top().isVisible());
            main.onBackPressed();
            AppStart.play(main, 500);
        }
        assertTrue(main.categoryFragment.isVisible());
    }

    @Test
    public void failedLoadsShowTheNoInternetDialog() throws Exception {
        tap(main.getString(R.string.daily_horoscope).replace('\n', ' '));
        // Closing the server after the sign list is open makes the sign's request fail.
        server.close();
        tap("Aries");
        AppStart.waitUntil(main, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Even on failure the loader must be hidden and the dialog titled no_internet_error.
        assertEquals(View.GONE, main.loaderLayout.getVisibility());
        assertEquals(main.getString(R.string.no_internet_error), shadowOf(dialog()).getTitle());

        // Clearing the last dialog makes the next wait need a new one.
        ShadowAlertDialog.reset();
        server = TarotServer.start();
        // With the server back, an empty card list still ends in the same error dialog.
        open(new PredictionFragment(), "");
        AppStart.waitUntil(main, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(View.GONE, main.loaderLayout.getVisibility());
        assertEquals(main.getString(R.string.no_internet_error), shadowOf(dialog()).getTitle());

        ShadowAlertDialog.reset();
        // With every network marked disconnected the app reports no_internet without waiting on a
        // request: the dialog is checked right after open's 100 ms, and its positive button starts
        // the splash screen and finishes this one.
        for (NetworkInfo network : main.getSystemService(ConnectivityManager.class).getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        open(new DailyTarotFragment(), "1,2,3");
        assertEquals(View.GONE, main.loaderLayout.getVisibility());
        assertEquals(main.getString(R.string.no_internet), shadowOf(dialog()).getTitle());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.play(main, 100);
        assertEquals(SplashActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void repliesWithFewerPredictionsThanCardsLeaveTheLaterCardsBlank() throws Exception {
        server.close();
        HttpServer oneReading = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        // Every path gets the same single-reading reply, whatever cards were asked for.
        oneReading.createContext("/", exchange -> {
            byte[] body = "{\"response\":[{\"name\":\"Card 1\",\"prediction\":\"Only one\"}]}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        oneReading.start();
        try {
            // Both reading screens must show the one reading on page one, a blank second page, and
            // share text from there without the first reading.
            for (Fragment reading : new Fragment[] {new PredictionFragment(), new DailyTarotFragment()}) {
                open(reading, "1,2,3");
                load();
                assertEquals("Only one", text(R.id.prediction));
                tap(text(R.id.predictionbtn));
                AppStart.play(main, 2000);
                assertEquals("", text(R.id.prediction));
                assertFalse(shared().contains("Only one"));
            }
        } finally {
            // Frees port 80 and starts TarotServer again even after a failed assertion, so the
            // @After has a server to close.
            oneReading.stop(0);
            server = TarotServer.start();
        }
    }

    /**
     * Adds the screen straight into the main container with no back stack entry, skipping the card
     * draw; cards is the comma list the screen reads as "valuesOfCards".
     */
    private void open(Fragment reading, String cards) {
        Bundle arguments = new Bundle();
        arguments.putString("valuesOfCards", cards);
        reading.setArguments(arguments);
        main.getSupportFragmentManager().beginTransaction().add(R.id.framgment_main_container, reading).commit();
        AppStart.play(main, 100);
    }
}
