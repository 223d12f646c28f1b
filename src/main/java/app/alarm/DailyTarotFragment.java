/*
 * Runs a three-card tarot reading: it fetches predictions for the chosen cards, then reveals them
 * one at a time with animations. onCreateView reads the card indexes, wires the views and
 * animations, and requests predictions in the device language. Each successful response restarts
 * the reading at the love card. From there, slide-down, flip and zoom animations chain through
 * their listeners, and the last one types that card's prediction. The shared fields cardPosition,
 * showingBack and currentCardResource tie those callbacks together. The next-prediction button
 * moves through the three categories, the spinner refetches in another language, and the share
 * button sends the question with the current prediction.
 */
package app.alarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jalvotor.MainFragment;
import com.jalvotor.R;
import com.jalvotor.util.AppController;
import com.jalvotor.util.Typewriter;

import app.tarot.CardNameResolver;
import app.tarot.NetworkDialogHelper;
import app.tarot.SharedState;
import app.tarot.TypefaceApplier;

import app.ui.CountrySpinnerAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DailyTarotFragment extends Fragment implements Animation.AnimationListener{

    /**
     * The card view shows either a category back or a card face; it is the view every animation
     * below runs on.
     */
    private ImageView cardImage;
    private Typewriter predictionText;
    private TextView categoryLabel, predictionButton, cardNameText, shareButton;
    private LinearLayout nextPredictionButton;
    private Spinner languageSpinner;
    private ScrollView predictionScroll;
    /**
     * cardIndexes is the comma-separated list of card numbers passed in the arguments.
     * currentPrediction holds the text being typed, which is what shareResult sends.
     */
    private String cardIndexes, responseJson, currentPrediction = "";
    private NetworkDialogHelper networkHelper;
    private Context activityContext;
    private AlertDialog.Builder exitDialog;
    private String[] cardValues, langCodes;
    /**
     * True while the card shows its category back; the face flip only starts in that state, and
     * each finished flip toggles it.
     */
    private boolean showingBack = true;
    /**
     * cardPosition is -1 before the first load, then 0, 1 or 2 for love, work and health.
     * currentCardResource is the face drawable picked on the last card click.
     */
    private int cardPosition, currentCardResource;
    /**
     * Set by the first response; until then, spinner selections send no request.
     */
    private boolean dataLoaded = false;
    /**
     * Backs are indexed by cardPosition: 0 love, 1 work, 2 health.
     */
    private final Integer[] cardBackResources = {R.drawable.love_bg_card, R.drawable.work_bg_card, R.drawable.health_bg_card};
    /**
     * Faces are indexed by the parsed card number, so a value of 5 picks card5.
     */
    private final Integer[] cardResources = {R.drawable.card1, R.drawable.card1, R.drawable.card2, R.drawable.card3, R.drawable.card4, R.drawable.card5, R.drawable.card6, R.drawable.card7, R.drawable.card8, R.drawable.card9,
            R.drawable.card10, R.drawable.card11, R.drawable.card12, R.drawable.card13, R.drawable.card14, R.drawable.card15, R.drawable.card16, R.drawable.card17, R.drawable.card18, R.drawable.card19,
            R.drawable.card20, R.drawable.card21, R.drawable.card22, R.drawable.card23, R.drawable.card24, R.drawable.card25, R.drawable.card26, R.drawable.card27, R.drawable.card28, R.drawable.card29,
            R.drawable.card30, R.drawable.card31, R.drawable.card32, R.drawable.card33, R.drawable.card34, R.drawable.card35, R.drawable.card36, R.drawable.card37, R.drawable.card38, R.drawable.card39,
            R.drawable.card40, R.drawable.card41, R.drawable.card42, R.drawable.card43, R.drawable.card44};
    private Animation zoomInAnimation, zoomOutAnimation, slideDownAnimation, slideUpAnimation, fromMiddleAnimation, toMiddleAnimation;
    private ArrayList<HashMap<String, String>> predictions = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activityContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dailytarotprediction, container, false);

        // The arguments must carry "valuesOfCards", since the split further down uses it
        // unguarded.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            cardIndexes = bundle.getString("valuesOfCards");
        }

        cardImage = view.findViewById(R.id.cardshow);
        predictionText = view.findViewById(R.id.prediction);
        categoryLabel = view.findViewById(R.id.ppf_txt);
        TextView choseLanguageText = view.findViewById(R.id.choselang);
        cardNameText = view.findViewById(R.id.txt_card_name);
        shareButton = view.findViewById(R.id.share);
        predictionButton = view.findViewById(R.id.predictionbtn);
        nextPredictionButton = view.findViewById(R.id.Nextprediction);
        languageSpinner = view.findViewById(R.id.spinner1);
        predictionScroll = view.findViewById(R.id.prediction_scroll);
        languageSpinner.setAdapter(new CountrySpinnerAdapter(activityContext));
        new TypefaceApplier(activityContext, choseLanguageText);
        new TypefaceApplier(activityContext, categoryLabel);
        new TypefaceApplier(activityContext, cardNameText);
        new TypefaceApplier(activityContext, shareButton);
        new TypefaceApplier(activityContext, predictionButton);
        // INVISIBLE rather than GONE keeps each view's space, so nothing moves until the first
        // card is ready.
        setCardViewsHidden(true);
        langCodes = getResources().getStringArray(R.array.lang_code);

        //Load card flipping animations
        zoomInAnimation = AnimationUtils.loadAnimation(activityContext, R.anim.zoomin);
        zoomOutAnimation = AnimationUtils.loadAnimation(activityContext, R.anim.zoomout);
        zoomInAnimation.setAnimationListener(zoomInListener);
        zoomOutAnimation.setAnimationListener(zoomOutListener);
        toMiddleAnimation = AnimationUtils.loadAnimation(activityContext, R.anim.to_middle);
        toMiddleAnimation.setAnimationListener(this);
        fromMiddleAnimation = AnimationUtils.loadAnimation(activityContext, R.anim.from_middle);
        fromMiddleAnimation.setAnimationListener(this);
        slideDownAnimation = AnimationUtils.loadAnimation(activityContext, R.anim.slide_down);
        slideUpAnimation = AnimationUtils.loadAnimation(activityContext, R.anim.slide_up);
        // Slide-down makes the card visible as it starts. When it ends, the zoom loop begins and a
        // simulated click starts the flip, so each new back turns over without a tap.
        slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                cardImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                cardImage.clearAnimation();
                cardImage.startAnimation(zoomInAnimation);
                cardImage.performClick();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // not used
            }
        });
        // Slide-up takes the old card away, then puts up the back for the position the next button
        // has already set and slides it down. Nothing follows once the position is past the last
        // back.
        slideUpAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // not used
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                cardImage.setVisibility(View.INVISIBLE);
                if (cardPosition < cardBackResources.length) {
                    cardImage.setImageResource(cardBackResources[cardPosition]);
                    cardImage.startAnimation(slideDownAnimation);
                    showingBack = true;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // not used
            }
        });

        // Each value must parse as an integer within cardResources; at least three are needed, one
        // per position.
        cardValues = cardIndexes.split(",");
        cardImage.setOnClickListener(v -> {
            // Clicks are ignored outside positions 0 to 2. The face and name are resolved on every
            // click, but the flip only starts from the back.
            if (cardPosition < 3) {
                currentCardResource = cardResources[Integer.parseInt(cardValues[cardPosition])];
                cardNameText.setText(new CardNameResolver().getCardName("card" + cardValues[cardPosition], activityContext));
                if (showingBack) {
                    // Removing the zoom listeners first stops the zoom loop from starting another
                    // zoom over the flip.
                    zoomInAnimation.setAnimationListener(null);
                    zoomOutAnimation.setAnimationListener(null);
                    cardImage.clearAnimation();
                    cardImage.startAnimation(toMiddleAnimation);
                }
            }
        });
        // cardPosition advances by one: 0, 1 and 2 show love, work and health, and each button
        // label names the category that comes next. For example, on health (2) a click makes 3,
        // which wraps to 0 and love. An interstitial ad is shown on the way to health.
        nextPredictionButton.setOnClickListener(v -> {
            boolean cardVisible = cardImage.isShown();
            setCardViewsHidden(true);
            cardPosition = cardPosition + 1;
            if (cardPosition == 0) {
                predictionButton.setText(activityContext.getResources().getString(R.string.work_prediction));
                categoryLabel.setText(activityContext.getResources().getString(R.string.love_predection));
            } else if (cardPosition == 1) {
                predictionButton.setText(activityContext.getResources().getString(R.string.health_prediction));
                categoryLabel.setText(activityContext.getResources().getString(R.string.work_prediction));
            } else if (cardPosition == 2) {
                ((MainFragment) activityContext).showInterstitialAd();
                predictionButton.setText(activityContext.getResources().getString(R.string.love_predection));
                categoryLabel.setText(activityContext.getResources().getString(R.string.health_prediction));
            } else if (cardPosition == 3) {
                cardPosition = 0;
                predictionButton.setText(activityContext.getResources().getString(R.string.work_prediction));
                categoryLabel.setText(activityContext.getResources().getString(R.string.love_predection));
            } else {
                predictionButton.setText(activityContext.getResources().getString(R.string.work_prediction));
                categoryLabel.setText(activityContext.getResources().getString(R.string.love_predection));
            }
            // isShown is read before setCardViewsHidden hides the card. A visible card slides up
            // first and its listener swaps in the next back; a hidden one gets the new back
            // straight away.
            if (cardVisible) {
                cardImage.startAnimation(slideUpAnimation);
            } else {
                cardImage.setVisibility(View.INVISIBLE);
                if (cardPosition < cardBackResources.length) {
                    cardImage.setImageResource(cardBackResources[cardPosition]);
                    cardImage.startAnimation(slideDownAnimation);
                    showingBack = true;
                }
            }
        });

        shareButton.setOnClickListener(share -> shareResult());

        // The dataLoaded guard keeps a selection made before the first response, such as the one
        // resolveLanguage sets, from sending a second request.
        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
                if (dataLoaded) {
                    // The spinner position indexes langCodes, so the adapter's rows must follow
                    // the lang_code array order.
                    String url = "http://www.tarotserver.example/app/tarot/apicall.php?lang=" + langCodes[position] + "&indexes=" + cardIndexes;
                    fetchPredictions(url);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        networkHelper = new NetworkDialogHelper(activityContext);
        // With no connection, a dialog is shown and no request is made, so the cards stay hidden.
        if (!networkHelper.isNetworkConnected()) {
            networkHelper.showNoInternetDialog((MainFragment) activityContext, activityContext,
                    activityContext.getResources().getString(R.string.no_internet),
                    activityContext.getResources().getString(R.string.no_internet_message), false);
        } else {
            // The locale's string form, such as "pt_BR", goes through resolveLanguage, which also
            // moves the spinner to the matching row.
            String url = "http://www.tarotserver.example/app/tarot/apicall.php?lang=" + resolveLanguage(getResources().getConfiguration().locale + "") + "&indexes=" + cardIndexes;
            fetchPredictions(url);
        }
        return view;
    }

    /**
     * Shows or hides every part of the reading together; only the spinner and the next-category
     * label stay as they are.
     */
    private void setCardViewsHidden(boolean hidden) {
        if (hidden) {
            categoryLabel.setVisibility(View.INVISIBLE);
            predictionText.setVisibility(View.INVISIBLE);
            cardImage.setVisibility(View.INVISIBLE);
            cardNameText.setVisibility(View.INVISIBLE);
            shareButton.setVisibility(View.INVISIBLE);
            nextPredictionButton.setVisibility(View.INVISIBLE);
            predictionScroll.setVisibility(View.INVISIBLE);
        } else {
            categoryLabel.setVisibility(View.VISIBLE);
            predictionText.setVisibility(View.VISIBLE);
            cardImage.setVisibility(View.VISIBLE);
            cardNameText.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);
            nextPredictionButton.setVisibility(View.VISIBLE);
            predictionScroll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The text is the question label with SharedState.lastMessage, the category shown on screen,
     * the typed prediction, and a store listing address built from the package name.
     */
    private void shareResult() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        String shareMsg = "\n" + activityContext.getResources().getString(R.string.yourquestion) + ": " + SharedState.lastMessage + "\n"
                + categoryLabel.getText().toString() + ":" + "\n" + currentPrediction;
        shareMsg = shareMsg + "\n\n" + activityContext.getResources().getString(R.string.download) + ":\n\nhttp://play.google.com/store/apps/details?id="
                + activityContext.getPackageName();
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, activityContext.getResources().getString(R.string.app_name));
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareMsg);
        startActivity(Intent.createChooser(sendIntent, "Share via"));
    }

    /**
     * The shared loader overlay is shown here and hidden by either callback. Requests go through
     * the app-wide queue under one tag.
     */
    private void fetchPredictions(String url) {
        ((MainFragment) activityContext).loaderLayout.setVisibility(View.VISIBLE);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null,
                this::onPredictionsLoaded,
                this::onPredictionError);
        // With a 6000 ms timeout, one retry and a backoff multiplier of 1, Volley gives the retry
        // a 12000 ms timeout.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(6000, 1, 1f));
        AppController.getInstance().addToRequestQueue(jsonObjReq, "json_array_req");
    }

    /**
     * Match order is the full locale code, then its language part, then a default. With "pt_BR"
     * and an array holding "pt" but not "pt_BR", the second loop selects "pt" and returns it. With
     * no match, row 0 is selected and "en" is returned.
     */
    private String resolveLanguage(String language) {
        for (int i = 0; i < langCodes.length; i++) {
            if (language.equalsIgnoreCase(langCodes[i])) {
                languageSpinner.setSelection(i);
                return language;
            }
        }
        String languagePart = language.split("_")[0];
        for (int i = 0; i < langCodes.length; i++) {
            if (languagePart.equalsIgnoreCase(langCodes[i])) {
                languageSpinner.setSelection(i);
                return languagePart;
            }
        }
        languageSpinner.setSelection(0);
        return "en";
    }

    /**
     * Expects {"response":[{"name":...,"prediction":...},...]}. Entries are added as they are
     * read, so an exception keeps those already parsed: a bad third element leaves two entries,
     * and bad JSON leaves none.
     */
    private ArrayList<HashMap<String, String>> parsePredictions(String jsonStr) {
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        try {
            JSONObject jsonOb = new JSONObject(jsonStr);
            JSONArray jsonarray = jsonOb.getJSONArray("response");
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonobject = jsonarray.getJSONObject(i);
                String name = jsonobject.getString("name");
                String des = jsonobject.getString("prediction");
                HashMap<String, String> map = new HashMap<>();
                // The word "null" is removed where it stands alone; ordinary words keep it.
                map.put("name", name.replaceAll("\\bnull\\b", ""));
                map.put("prediction", des.replaceAll("\\bnull\\b", ""));
                list.add(map);
            }
        } catch (Exception ignored) {
        }
        return list;
    }

    /**
     * The loader is hidden only while the activity is not finishing. The flag and the parse still
     * run either way.
     */
    private void onPredictionsLoaded(JSONObject response) {
        if (activityContext != null && !((Activity) activityContext).isFinishing()) {
            ((MainFragment) activityContext).loaderLayout.setVisibility(View.GONE);
        }
        dataLoaded = true;
        if (!response.toString().equals("")) {
            responseJson = response.toString();
            // A new list replaces the old one, so a language change drops all earlier texts.
            predictions = new ArrayList<>();
            predictions = parsePredictions(responseJson);
            if (predictions.size() > 0) {
                // Setting -1 before the simulated next click makes that click land on 0. Each
                // load, including one after a language change, therefore starts again from the
                // love card.
                cardPosition = -1;
                nextPredictionButton.performClick();
            } else {
                networkHelper.showNoInternetDialog((MainFragment) activityContext, activityContext,
                        activityContext.getResources().getString(R.string.no_internet_error),
                        activityContext.getResources().getString(R.string.no_internet_error_message), false);
            }
        } else {
            networkHelper.showNoInternetDialog((MainFragment) activityContext, activityContext,
                    activityContext.getResources().getString(R.string.no_internet_error),
                    activityContext.getResources().getString(R.string.no_internet_error_message), false);
        }
    }

    /**
     * Errors are only logged at debug level; the user sees the generic error dialog, with the
     * loader hidden first.
     */
    private void onPredictionError(VolleyError error) {
        VolleyLog.d("Error: ", "Error: " + error.getMessage());
        if (activityContext != null && !((Activity) activityContext).isFinishing()) {
            ((MainFragment) activityContext).loaderLayout.setVisibility(View.GONE);
        }
        networkHelper.showNoInternetDialog(getActivity(), activityContext,
                activityContext.getResources().getString(R.string.no_internet_error),
                activityContext.getResources().getString(R.string.no_internet_error_message), false);
    }

    /**
     * This listener and zoomOutListener each start the other's animation, so the card pulses until
     * the listeners are removed for a flip.
     */
    private final Animation.AnimationListener zoomInListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            // not used
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            cardImage.clearAnimation();
            cardImage.startAnimation(zoomOutAnimation);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            // not used
        }
    };

    private final Animation.AnimationListener zoomOutListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            // not used
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            cardImage.clearAnimation();
            cardImage.startAnimation(zoomInAnimation);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            // not used
        }
    };

    @Override
    public void onAnimationStart(Animation animation) {
        // not used
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // toMiddle ends with the card edge-on, so the image is swapped there, unseen, before
        // fromMiddle opens it out again. From the back this shows the face; from the face, the
        // back for this position.
        if (animation == toMiddleAnimation) {
            if (showingBack) {
                cardImage.setImageResource(currentCardResource);
            } else {
                cardImage.setImageResource(cardBackResources[cardPosition]);
            }
            cardImage.clearAnimation();
            cardImage.startAnimation(fromMiddleAnimation);
        } else {
            showingBack = !showingBack;
            zoomInAnimation.setAnimationListener(zoomInListener);
            zoomOutAnimation.setAnimationListener(zoomOutListener);
            cardImage.clearAnimation();
            cardImage.startAnimation(zoomInAnimation);
            setCardViewsHidden(false);
            // Both the typed text and currentPrediction are cleared first, so neither the screen
            // nor a share carries the previous card's words when this card has no entry.
            predictionText.setText("");
            currentPrediction = "";
            // The Typewriter types one character every 10 ms.
            predictionText.setCharacterDelay(10L);
            // A response with fewer entries than cards leaves the later cards without text.
            if (predictions.size() > cardPosition) {
                predictionText.clearAnimation();
                currentPrediction = predictions.get(cardPosition).get("prediction");
                predictionText.animateText(currentPrediction);
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // not used
    }

    /**
     * Back does not leave straight away; it asks first through the exit dialog.
     */
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * The dialog cannot be dismissed by tapping outside, so the user must choose yes or no.
     */
    private void showExitDialog() {
        exitDialog = new AlertDialog.Builder(activityContext);
        exitDialog.setMessage(activityContext.getResources().getString(R.string.exit) + "... ?");
        exitDialog.setCancelable(false);
        exitDialog.setPositiveButton(activityContext.getResources().getString(android.R.string.yes), (dialog, which) -> {
            exitDialog.create().cancel();
            if (activityContext != null) {
                // On yes, the banner is hidden and the back stack is popped down to the entry
                // named "category". With flags 0, that entry itself stays.
                MainFragment.instance.bannerContainer.setVisibility(View.GONE);
                ((MainFragment) activityContext).getSupportFragmentManager().popBackStack("category", 0);
            }
        });
        exitDialog.setNegativeButton(activityContext.getResources().getString(android.R.string.no), (dialog, which) -> exitDialog.create().cancel());
        exitDialog.show();
    }
}
