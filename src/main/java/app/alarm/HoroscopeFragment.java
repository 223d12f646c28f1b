/*
 * Shows a horoscope for one zodiac sign and period. It reads the sign name, image resource and
 * period label from its arguments, builds a date parameter to match the period, and fetches
 * predictions as JSON through the shared Volley queue. A non-empty response slides the sign image
 * in, and when that slide ends the card is clicked in code. The click reveals the labels and types
 * out the first prediction while the image pulses in an endless zoom-in/zoom-out loop. The parsed
 * prediction list is read by the click, share and animation handlers, and the isFrontShowing flag
 * keeps the reveal from running twice. The host context must be a MainFragment activity, whose
 * loader and banner views this fragment toggles; failures show a no-internet dialog, and leaving
 * goes through a confirmation dialog.
 */
package app.alarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalvotor.MainFragment;
import com.jalvotor.R;
import com.jalvotor.util.AppController;
import com.jalvotor.util.Typewriter;

import app.tarot.NetworkDialogHelper;
import app.tarot.TypefaceApplier;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

import com.android.volley.toolbox.JsonObjectRequest;

/**
 * Implements AnimationListener itself so that the to-middle and from-middle flip animations report
 * to onAnimationEnd below; the zoom and slide animations use their own listeners instead.
 */
public class HoroscopeFragment extends Fragment implements Animation.AnimationListener {

    /**
     * Rebuilt on each showExitDialog call; the button handlers read it.
     */
    private AlertDialog.Builder exitDialogBuilder;
    /**
     * Set in onAttach and cast to Activity and MainFragment throughout, so the fragment only works
     * inside that activity.
     */
    private Context context;
    private ImageView cardImage;
    String zodiacName;
    int zodiacSign;
    String horoscopeType;
    private Animation zoomInAnimation;
    private Animation zoomOutAnimation;
    private Animation toMiddleAnimation;
    private Animation fromMiddleAnimation;
    private Animation slideDownAnimation;
    private Animation slideUpAnimation;
    /**
     * True until the card has been revealed; onCardClick reveals only while it is true and then
     * flips it to false, so a second tap does not restart the text.
     */
    private boolean isFrontShowing = true;
    /**
     * Image shown on the to-middle flip when the front is showing; onCardClick sets it to the sign
     * image.
     */
    private int imageResId;
    /**
     * One map per prediction with name, description and date keys; replaced by each response, and
     * the first entry drives the date label and the typed text.
     */
    private ArrayList<HashMap<String, String>> predictions = new ArrayList<>();
    private TextView cardNameView;
    private TextView typeView;
    private TextView shareView;
    private TextView changeView;
    private Typewriter predictionText;
    private ScrollView predictionScroll;
    private NetworkDialogHelper networkHelper;
    /**
     * Filled when the text starts typing, so sharing before the reveal sends an empty description.
     */
    private String description = "";
    private String responseJson;

    public HoroscopeFragment() {
    }

    /**
     * INVISIBLE rather than GONE keeps each view's layout space, so the screen does not jump when
     * the content appears.
     */
    private void setContentHidden(boolean hidden) {
        int visibility = hidden ? View.INVISIBLE : View.VISIBLE;
        predictionText.setVisibility(visibility);
        cardImage.setVisibility(visibility);
        cardNameView.setVisibility(visibility);
        typeView.setVisibility(visibility);
        shareView.setVisibility(visibility);
        changeView.setVisibility(visibility);
        predictionScroll.setVisibility(visibility);
    }

    /**
     * Builds the share text as sign name, period label and description on separate lines, then a
     * download label and a store link for this app's package, and lets the user pick the target
     * app.
     */
    private void shareHoroscope() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        String content = zodiacName + "\n" +
                typeView.getText().toString() + "\n" + description;
        String downloadLabel = context.getResources().getString(R.string.download);
        String appName = context.getResources().getString(R.string.app_name);
        share.putExtra(Intent.EXTRA_SUBJECT, appName);
        content = content + "\n\n" + downloadLabel + ":\n\n" +
                "http://play.google.com/store/apps/details?id=" + context.getPackageName();
        share.putExtra(Intent.EXTRA_TEXT, content);
        startActivity(Intent.createChooser(share, "Share via"));
    }

    /**
     * Shows the host's loader; both the success and error callbacks hide it again.
     */
    private void fetchHoroscope(String url) {
        ((MainFragment) context).loaderLayout.setVisibility(View.VISIBLE);
        Request<JSONObject> jsonObjReq = new JsonObjectRequest(
                Request.Method.GET, url, null,
                this::onHoroscopeResponse,
                this::onHoroscopeError);
        // Each attempt times out after 6000 ms, with one retry; a backoff multiplier of 1.0 keeps
        // the retry's timeout at 6000 ms as well.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(1000 * 6, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(jsonObjReq, "json_array_req");
    }

    /**
     * Expects a root object with a "response" array of objects that each carry name, description
     * and date strings.
     */
    private ArrayList<HashMap<String, String>> parsePredictions(String json) {
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        try {
            JSONObject jsonRoot = new JSONObject(json);
            JSONArray jsonArray = jsonRoot.getJSONArray("response");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                String name = obj.getString("name");
                String desc = obj.getString("description");
                String date = obj.getString("date");
                HashMap<String, String> map = new HashMap<>();
                // replaceAll removes "null" only as a whole word, so a longer word keeps it.
                map.put("name", name.replaceAll("\\bnull\\b", ""));
                map.put("description", desc.replaceAll("\\bnull\\b", ""));
                map.put("date", date.replaceAll("\\bnull\\b", ""));
                list.add(map);
            }
        } catch (Exception ignored) {
        }
        return list;
    }

    private void onHoroscopeResponse(JSONObject response) {
        // The loader is hidden only while the host activity is not finishing.
        if (context != null && !((Activity) context).isFinishing()) {
            ((MainFragment) context).loaderLayout.setVisibility(View.GONE);
        }
        if (!response.toString().equals("")) {
            responseJson = response.toString();
            predictions = parsePredictions(responseJson);
            // An empty list, whether from an empty array or a parse failure, is handled like a
            // network failure.
            if (predictions.size() > 0) {
                // Hides everything before the image comes back; the slide-down listener makes the
                // image visible when the slide starts.
                setContentHidden(true);
                cardImage.setVisibility(View.INVISIBLE);
                cardImage.setImageResource(zodiacSign);
                cardImage.startAnimation(slideDownAnimation);
                // Re-arms the reveal so the programmatic click after the slide runs it.
                isFrontShowing = true;
            } else {
                networkHelper.showNoInternetDialog((MainFragment) context, context,
                        context.getResources().getString(R.string.no_internet_error),
                        context.getResources().getString(R.string.no_internet_error_message),
                        false);
            }
        } else {
            networkHelper.showNoInternetDialog((MainFragment) context, context,
                    context.getResources().getString(R.string.no_internet_error),
                    context.getResources().getString(R.string.no_internet_error_message),
                    false);
        }
    }

    private void onHoroscopeError(VolleyError error) {
        VolleyLog.d("Error: ", "Error: " + error.getMessage());
        if (context != null && !((Activity) context).isFinishing()) {
            ((MainFragment) context).loaderLayout.setVisibility(View.GONE);
        }
        // Passes getActivity() as the host here, while the success path casts the stored context.
        networkHelper.showNoInternetDialog(getActivity(), context,
                context.getResources().getString(R.string.no_internet_error),
                context.getResources().getString(R.string.no_internet_error_message),
                false);
    }

    /**
     * Runs from a real tap and from performClick at the end of the slide-down. The labels are
     * refreshed on every call, but the reveal only runs once.
     */
    private void onCardClick(View v) {
        imageResId = zodiacSign;
        cardNameView.setText(zodiacName);
        // Reads the first prediction, so the list must be non-empty; the response handler only
        // starts the slide when it is.
        String date = predictions.get(0).get("date");
        typeView.setText(horoscopeType.replaceAll("\n", " ")
                + " (" + date + ")");
        if (isFrontShowing) {
            // Listeners are detached before clearAnimation so that ending the current zoom does
            // not start the other zoom, then reattached for the new loop.
            zoomInAnimation.setAnimationListener(null);
            zoomOutAnimation.setAnimationListener(null);
            cardImage.clearAnimation();
            isFrontShowing = !isFrontShowing;
            zoomInAnimation.setAnimationListener(zoomInEndListener);
            zoomOutAnimation.setAnimationListener(zoomOutEndListener);
            cardImage.clearAnimation();
            cardImage.startAnimation(zoomInAnimation);
            setContentHidden(false);
            predictionText.setText("");
            // Delay between typed characters, passed to the Typewriter.
            predictionText.setCharacterDelay(10);
            if (predictions.size() > 0) {
                predictionText.clearAnimation();
                description = predictions.get(0).get("description");
                predictionText.animateText(description);
            }
        }
    }

    /**
     * Pops back to the entry named "daily_horoscope"; with flags 0 that entry itself stays on the
     * stack, and only the ones above it are removed.
     */
    private void onExitConfirmed(DialogInterface dialog, int which) {
        exitDialogBuilder.create().cancel();
        if (context != null) {
            // Reads the static instance rather than the stored context to hide the banner that
            // onAttach showed.
            MainFragment.instance.bannerContainer.setVisibility(View.GONE);
            ((MainFragment) context).getSupportFragmentManager()
                    .popBackStack("daily_horoscope", 0);
        }
    }

    private void onExitCancelled(DialogInterface dialog, int which) {
        exitDialogBuilder.create().cancel();
    }

    /**
     * Not cancelable, so the user must pick yes or no.
     */
    private void showExitDialog() {
        exitDialogBuilder = new AlertDialog.Builder(context);
        exitDialogBuilder.setMessage(context.getResources().getString(R.string.exit) + "... ?");
        exitDialogBuilder.setCancelable(false);
        exitDialogBuilder.setPositiveButton(context.getResources().getString(android.R.string.yes),
                (dialog, which) -> onExitConfirmed(dialog, which));
        exitDialogBuilder.setNegativeButton(context.getResources().getString(android.R.string.no),
                (dialog, which) -> onExitCancelled(dialog, which));
        exitDialogBuilder.show();
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // First half of a flip: at its midpoint the image is swapped, the sign image or imageResId
        // depending on the side, and the second half starts.
        if (animation == toMiddleAnimation) {
            if (isFrontShowing) {
                cardImage.setImageResource(imageResId);
            } else {
                cardImage.setImageResource(zodiacSign);
            }
            cardImage.clearAnimation();
            cardImage.startAnimation(fromMiddleAnimation);
        } else {
            // The end of any other animation that reports here (the from-middle half) flips the
            // side and runs the same reveal as onCardClick, without detaching the listeners first.
            isFrontShowing = !isFrontShowing;
            zoomInAnimation.setAnimationListener(zoomInEndListener);
            zoomOutAnimation.setAnimationListener(zoomOutEndListener);
            cardImage.clearAnimation();
            cardImage.startAnimation(zoomInAnimation);
            setContentHidden(false);
            predictionText.setText("");
            predictionText.setCharacterDelay(10);
            if (predictions.size() > 0) {
                predictionText.clearAnimation();
                description = predictions.get(0).get("description");
                predictionText.animateText(description);
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Shows the shared banner while this screen is attached; onExitConfirmed hides it again.
        MainFragment mainFragment = MainFragment.instance;
        if (mainFragment != null) {
            mainFragment.bannerContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String date = "";
        View rootView = inflater.inflate(R.layout.fragment_horoscope_prediction, container, false);

        Bundle bundle = this.getArguments();
        // Without arguments the three fields stay null or 0, and horoscopeType is dereferenced
        // below when the network is up.
        if (bundle != null) {
            zodiacName = bundle.getString("zodiacName");
            zodiacSign = bundle.getInt("zodiacSign");
            horoscopeType = bundle.getString("horoscopeType");
        }
        cardImage = rootView.findViewById(R.id.cardshow);
        predictionText = rootView.findViewById(R.id.prediction);
        cardNameView = rootView.findViewById(R.id.txt_card_name);
        typeView = rootView.findViewById(R.id.horoscope_type);
        shareView = rootView.findViewById(R.id.share);
        changeView = rootView.findViewById(R.id.changeHoroscope);
        predictionScroll = rootView.findViewById(R.id.prediction_scroll);
        // Each instance applies the app's typeface to one label.
        new TypefaceApplier(context, cardNameView);
        new TypefaceApplier(context, typeView);
        new TypefaceApplier(context, shareView);
        new TypefaceApplier(context, changeView);
        setContentHidden(true);

        zoomInAnimation = AnimationUtils.loadAnimation(context, R.anim.zoomin);
        zoomOutAnimation = AnimationUtils.loadAnimation(context, R.anim.zoomout);
        // Zoom-in and zoom-out each restart the other when they end, which keeps the card pulsing
        // until a listener is removed.
        zoomInAnimation.setAnimationListener(zoomInEndListener);
        zoomOutAnimation.setAnimationListener(zoomOutEndListener);
        toMiddleAnimation = AnimationUtils.loadAnimation(context, R.anim.to_middle);
        toMiddleAnimation.setAnimationListener(this);
        fromMiddleAnimation = AnimationUtils.loadAnimation(context, R.anim.from_middle);
        fromMiddleAnimation.setAnimationListener(this);
        slideDownAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_down);
        slideUpAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_up);

        slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                cardImage.clearAnimation();
                cardImage.startAnimation(zoomInAnimation);
                // Triggers onCardClick, so the prediction appears without a tap once the card has
                // slid in.
                cardImage.performClick();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                // The image is made visible only as the slide begins, so it never shows in its
                // final spot before sliding.
                cardImage.setVisibility(View.VISIBLE);
            }
        });
        slideUpAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                cardImage.setVisibility(View.INVISIBLE);
                cardImage.setImageResource(zodiacSign);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });

        shareView.setOnClickListener(v -> onShareClick(v));
        cardImage.setOnClickListener(v -> onCardClick(v));

        networkHelper = new NetworkDialogHelper(context);
        if (!networkHelper.isNetworkConnected()) {
            networkHelper.showNoInternetDialog(((MainFragment) context),
                    context, context.getResources().getString(R.string.no_internet),
                    context.getResources().getString(R.string.no_internet_message),
                    false);
        } else {
            // The date parameter depends on the period label. Daily uses the current date as
            // M/d/yyyy with no zero padding; after URL encoding each slash becomes %2F.
            if (horoscopeType.equals(context.getResources().getString(R.string.daily_horoscope))) {
                Date currentDate = Calendar.getInstance().getTime();
                // Uses the default locale, while the weekly, monthly and yearly formats below use
                // the default formatting locale implicitly.
                DateFormat df = new SimpleDateFormat("M/d/yyyy", Locale.getDefault());
                String formattedDate = df.format(currentDate);
                try {
                    date = URLEncoder.encode(formattedDate, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (horoscopeType.equals(context.getResources().getString(R.string.weekly_horoscope))) {
                final String dayFormat = "MM/dd/yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(dayFormat);
                Calendar calendar = Calendar.getInstance();

                // Dates of the current week, starting on Monday
                calendar.setFirstDayOfWeek(Calendar.MONDAY);
                // With Monday as the first day, this moves the calendar to the Monday of the
                // current week, even when today is Sunday.
                calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                String[] strDays = new String[7];
                // Collects the seven dates Monday to Sunday as zero-padded MM/dd/yyyy; only the
                // first and last are used.
                for (int i = 0; i < 7; i++) {
                    strDays[i] = sdf.format(calendar.getTime());
                    calendar.add(Calendar.DATE, 1);
                }
                try {
                    // Sent as "first to last"; URL encoding turns the spaces into + and the
                    // slashes into %2F.
                    date = URLEncoder.encode(strDays[0] + " to " + strDays[6], "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (horoscopeType.equals(context.getResources().getString(R.string.monthly_horoscope))) {
                // Full month name, a comma and the year; encoding makes the comma %2C and the
                // space +.
                SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM, yyyy");
                Date date1 = new Date();
                try {
                    date = URLEncoder.encode(dateFormat.format(date1), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (horoscopeType.equals(context.getResources().getString(R.string.yearly_horoscope))) {
                // Four-digit year only.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");
                Date date1 = new Date();
                Log.e("Day__Array", dateFormat.format(date1));
                try {
                    date = URLEncoder.encode(dateFormat.format(date1), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // Unmatched period labels leave date empty. The sign name is added without encoding,
            // and the period is sent with any "\nHoroscope" suffix removed from the label.
            String urlGet = "http://api.horoscope.example/app/tarot/daily_horoscope.php?name="
                    + zodiacName + "&date=" + date
                    + "&horosType=" + horoscopeType.replaceAll("\nHoroscope", "");
            fetchHoroscope(urlGet);
            Log.e("url_", urlGet);
        }

        changeView.setOnClickListener(v -> onChangeClick(v));
        return rootView;
    }

    /**
     * Kept in fields so that onCardClick and onAnimationEnd can detach and reattach the same
     * instances.
     */
    private final Animation.AnimationListener zoomInEndListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            cardImage.clearAnimation();
            cardImage.startAnimation(zoomOutAnimation);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    };

    private final Animation.AnimationListener zoomOutEndListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            cardImage.clearAnimation();
            cardImage.startAnimation(zoomInAnimation);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    };

    private void onShareClick(View v) {
        shareHoroscope();
    }

    private void onChangeClick(View v) {
        showExitDialog();
    }

    /**
     * Public way in for the host to ask for the same exit confirmation as the change label.
     */
    public void requestExit() {
        showExitDialog();
    }
}
