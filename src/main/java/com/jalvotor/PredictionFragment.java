/*
 * Shows a three-card tarot reading (past, present, future) and types out the prediction text for
 * each card. The fragment reads the chosen card numbers from its arguments, picks a language from
 * the device locale, and fetches predictions with Volley. A successful response resets cardIndex
 * and clicks the next button, which starts a chain of animation callbacks: slide the card back in,
 * flip it through toMiddleAnim/fromMiddleAnim, reveal the views and animate the text. The shared
 * fields cardIndex, faceUp and currentCardRes carry state between these callbacks, so they must be
 * set in the order the chain expects. The host context is cast to MainFragment throughout, for its
 * loader, ads, banner and back stack.
 */
package com.jalvotor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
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
import com.jalvotor.util.AppController;
import com.jalvotor.util.Typewriter;

import app.tarot.CardNameResolver;
import app.tarot.NetworkDialogHelper;
import app.tarot.SharedState;
import app.tarot.TypefaceApplier;
import app.ui.CountrySpinnerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class PredictionFragment extends Fragment implements AnimationListener {

    private TextView predictionTitle, cardNameView, shareButton,predictionHeader, changeTarotButton , questionView ;
    private ScrollView predictionScroll;
    private LinearLayout nextButton;
    private ImageView cardImage;
    private Spinner languageSpinner;
    private Typewriter typewriter ;
    /**
     * Comma-separated card numbers from the "valuesOfCards" argument, for example "5,12,40"; it is
     * also sent unchanged as the indexes query parameter.
     */
    private String cardValues;
    /**
     * cardValues split on commas; entry i names the card for position i (0 past, 1 present, 2
     * future).
     */
    private String[] cardIndexes;

    /**
     * Language codes from R.array.lang_code, in the same order as the spinner items, so a spinner
     * position indexes straight into this array.
     */
    private String[] langCodes;
    private Animation zoomInAnim, zoomOutAnim, toMiddleAnim, fromMiddleAnim,
            slideDownAnim, slideUpAnim;
    // Card deal variables
    private int currentCardRes;
    /**
     * True while the card shows its back image; the toMiddleAnim end swaps in the face only when
     * true, and the fromMiddleAnim end flips it.
     */
    private boolean faceUp = true;
    /**
     * Back image for each position, indexed by cardIndex; its length of 3 also bounds the slide-in
     * guards.
     */
    private final Integer backImages[] = {R.drawable.past, R.drawable.present,
            R.drawable.future};
    /**
     * A card number n from cardIndexes maps to R.drawable.card n through this array, for example
     * "12" gives card12; both 0 and 1 map to card1.
     */
    private final Integer cardResources[] = {R.drawable.card1,
            R.drawable.card1, R.drawable.card2,
            R.drawable.card3, R.drawable.card4, R.drawable.card5,
            R.drawable.card6, R.drawable.card7, R.drawable.card8,
            R.drawable.card9, R.drawable.card10, R.drawable.card11,
            R.drawable.card12, R.drawable.card13, R.drawable.card14,
            R.drawable.card15, R.drawable.card16, R.drawable.card17,
            R.drawable.card18, R.drawable.card19, R.drawable.card20,
            R.drawable.card21, R.drawable.card22, R.drawable.card23,
            R.drawable.card24, R.drawable.card25, R.drawable.card26,
            R.drawable.card27, R.drawable.card28, R.drawable.card29,
            R.drawable.card30, R.drawable.card31, R.drawable.card32,
            R.drawable.card33, R.drawable.card34, R.drawable.card35,
            R.drawable.card36, R.drawable.card37, R.drawable.card38,
            R.drawable.card39, R.drawable.card40, R.drawable.card41,
            R.drawable.card42, R.drawable.card43, R.drawable.card44};
    /**
     * Position of the card being dealt; it is set to -1 before the first click so that the
     * increment in onNextClicked lands on 0.
     */
    private int cardIndex = 0;
    /**
     * Stays false until the first response arrives, so spinner selections made during setup send
     * no request.
     */
    private boolean dataLoaded = false;
    /**
     * Parsed name/prediction maps in the order of cardValues; it is replaced on every load.
     */
    private ArrayList<HashMap<String, String>> predictions = new ArrayList<>();
    private AlertDialog.Builder dialogBuilder;
    private String predictionJson;
/**
 * Text of the prediction now typed out, read by shareResult; it is empty until a card's text
 * starts.
 */
private String currentPrediction ="";
    /**
     * Host set in onAttach; the code casts it to both MainFragment and Activity.
     */
    private Context hostContext;


    /**
     * Created at the end of onCreateView, before any response callback that shows its dialog can
     * run.
     */
    private NetworkDialogHelper connectionChecker;

    /**
     * true hides the prediction views, false shows them.
     */
    private void setViewsHidden(boolean hidden) {
        // INVISIBLE rather than GONE keeps the layout space, so the card and text do not jump when
        // they reappear.
        int visibility;
        if (hidden) {
            visibility = View.INVISIBLE;
            predictionTitle.setVisibility(visibility);
            typewriter.setVisibility(visibility);
            cardImage.setVisibility(visibility);
            cardNameView.setVisibility(visibility);
            shareButton.setVisibility(visibility);
            changeTarotButton.setVisibility(visibility);
            nextButton.setVisibility(visibility);
            questionView.setVisibility(visibility);
            predictionScroll.setVisibility(visibility);
        }
        else
        {
            visibility = View.VISIBLE;
            predictionTitle.setVisibility(visibility);
            typewriter.setVisibility(visibility);
            cardImage.setVisibility(visibility);
            cardNameView.setVisibility(visibility);
            shareButton.setVisibility(visibility);
            changeTarotButton.setVisibility(visibility);
            nextButton.setVisibility(visibility);
            questionView.setVisibility(visibility);
            predictionScroll.setVisibility(visibility);

        }
    }


    /**
     * Builds plain text from the stored question, the current title, the prediction being shown
     * and a store listing address built from the package name, then opens the system share
     * chooser.
     */
    private void shareResult() {

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String header = "\n"+
                hostContext.getResources().getString(R.string.yourquestion)
                        + ": " + SharedState.lastMessage+
                "\n" +predictionTitle.getText().toString() +":"
                + "\n"+currentPrediction ;

        String shareBody = header + "\n\n" + hostContext.getResources().getString(R.string.download)+":"+"\n\n"+ "http://play.google.com/store/apps/details?id=" + Objects.requireNonNull(hostContext).getPackageName();
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, hostContext.getResources().getString(R.string.app_name));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    /**
     * Keeps the context for the view setup and callbacks that follow, which all read it instead of
     * calling getActivity.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        hostContext = activity;
    }

    /**
     * Shows the host's loader, then queues a GET whose success and failure go to
     * onPredictionsLoaded and onPredictionsError.
     */
    private void requestPredictions(String url){

        ((MainFragment)hostContext).loaderLayout.setVisibility(View.VISIBLE);

        JsonObjectRequest predictionRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                (JSONObject response)-> onPredictionsLoaded(response),
                (VolleyError error)-> onPredictionsError(error));

        // Volley policy: 6000 ms initial timeout, one retry, backoff multiplier 1.
        predictionRequest.setRetryPolicy(new DefaultRetryPolicy(6000, 1, 1f));
        AppController.getInstance().addToRequestQueue(predictionRequest, "json_array_req");
    }

    /**
     * Matches a locale string such as "pt_BR" first in full against langCodes, then by its part
     * before "_" ("pt"), and selects the matching spinner item; when neither matches, it selects
     * position 0 and returns "en".
     */
    private String resolveLanguage(String langCode){
        for (int i = 0; i < langCodes.length; i++) {
            if (langCode.equalsIgnoreCase(langCodes[i])) {
                languageSpinner.setSelection(i);
                return langCode;
            }
        }
        // For a plain locale with no "_", split returns the whole string, so this pass repeats the
        // first one.
        String languagePart = langCode.split("_")[0];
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
     * Expects an object with a "response" array of objects, each holding "name" and "prediction"
     * strings.
     */
    private ArrayList<HashMap<String, String>> parsePredictions(String json){
        ArrayList<HashMap<String, String>> predictions = new ArrayList<>();
        try {
            JSONObject objResult = new JSONObject(json);
            JSONArray predictionsArray = objResult.getJSONArray("response");

            // Any parse error ends the loop and keeps the entries already added, so the result may
            // be empty or shorter than three.
            for (int i = 0; i < predictionsArray.length(); i++) {
                JSONObject predictionObject = predictionsArray.getJSONObject(i);

                String cardName = predictionObject.getString("name");
                String prediction = predictionObject.getString("prediction");

                HashMap<String, String> prediction_temp = new HashMap<>();
                // Removes the word "null" where it stands alone, so "nullable" stays whole.
                prediction_temp.put("name", cardName.replaceAll("\\bnull\\b", ""));
                prediction_temp.put("prediction", prediction.replaceAll("\\bnull\\b", ""));
                predictions.add(prediction_temp);
            }
        } catch (Exception e) {
        }
        return predictions;
    }

    /**
     * Hides the loader only when the host is not finishing, then stores and parses the body; a
     * non-empty list restarts the deal at the first card.
     */
    private void onPredictionsLoaded(JSONObject response){
        if(hostContext!=null&&!((Activity) hostContext).isFinishing()){
            ((MainFragment)hostContext).loaderLayout.setVisibility(View.GONE);
        }
        dataLoaded = true;
        if (!response.toString().equals("")) {
            predictionJson = response.toString();

            predictions = new ArrayList<>();
            predictions = parsePredictions(predictionJson);

            // An empty list, from an empty array or a failed parse, is reported with the same
            // no-internet dialog as a network error.
            if (predictions.size() > 0) {
                // the click below advances to the first card
                cardIndex = -1;
                nextButton.performClick();

            }
            else {
                connectionChecker.showNoInternetDialog( (MainFragment) hostContext,hostContext,
                        hostContext.getResources().getString(R.string.no_internet_error), hostContext.getResources().getString(R.string.no_internet_error_message), false);
            }
        }
        else {
            connectionChecker.showNoInternetDialog((MainFragment) hostContext,hostContext,
                    hostContext.getResources().getString(R.string.no_internet_error), hostContext.getResources().getString(R.string.no_internet_error_message), false);
        }
    }

    /**
     * Logs the Volley error, hides the loader when the host is not finishing, and shows the
     * no-internet dialog with getActivity as its owner.
     */
    private void onPredictionsError(VolleyError error){
        VolleyLog.d("Error: ", "Error: " + error.getMessage());
        if(hostContext!=null&&!((Activity) hostContext).isFinishing()) {
            ((MainFragment) hostContext).loaderLayout.setVisibility(View.GONE);
        }
        connectionChecker.showNoInternetDialog(getActivity(),hostContext,
                hostContext.getResources().getString(R.string.no_internet_error), hostContext.getResources().getString(R.string.no_internet_error_message), false);
    }

    /**
     * Fired by slideDownAnim's end through performClick; it resolves the current card's drawable
     * and display name and starts the flip only while the back is showing.
     */
    private void onCardClicked(View view){
        if (cardIndex < 3) {
            String cardName = "card";
            // Stored here and read in onAnimationEnd once toMiddleAnim finishes, where it becomes
            // the face image.
            currentCardRes = cardResources[Integer
                    .parseInt(cardIndexes[cardIndex])];

            cardName += cardIndexes[cardIndex];
            CardNameResolver cardNameResolver = new CardNameResolver();
            cardNameView.setText(cardNameResolver.getCardName(cardName,hostContext));
            // After the flip, faceUp is false, so later taps on the card update the name but do
            // not flip it again.
            if (faceUp) {
                // Detaching the zoom listeners stops the pulse loop from starting a new animation
                // over the flip.
                zoomInAnim.setAnimationListener(null);
                zoomOutAnim.setAnimationListener(null);
                cardImage.clearAnimation();
                cardImage.startAnimation(toMiddleAnim);
            }
        }
    }

    /**
     * Moves to the next position, sets the title for the card being dealt and the header for the
     * one after it, then brings in that card's back image.
     */
    private void onNextClicked(View view){
        // Read before setViewsHidden hides the card; afterwards it would always be false.
        boolean fadeAway = cardImage.isShown();
        setViewsHidden(true);
        // From -1 (set in onPredictionsLoaded) this gives 0; after the future card it reaches 3
        // and is wrapped to 0 below.
        cardIndex++;
        if (cardIndex == 0) {
            predictionHeader.setText(hostContext.getResources().getString(R.string.txt_yourpresentprediction));
            predictionTitle.setText(hostContext.getResources().getString(R.string.txt_yourpastprediction));
        } else if (cardIndex == 1) {
            predictionHeader.setText(hostContext.getResources().getString(R.string.txt_yourfutureprediction));
            predictionTitle.setText(hostContext.getResources().getString(R.string.txt_yourpresentprediction));
        } else if (cardIndex == 2) {
            ((MainFragment)hostContext).showInterstitialAd();
            // At position 2 the host also shows an interstitial ad before the future card is
            // dealt.
            predictionHeader.setText(hostContext.getResources().getString(R.string.txt_yourpastprediction));
            predictionTitle.setText(hostContext.getResources().getString(R.string.txt_yourfutureprediction));
        } else if (cardIndex == 3) {
            // Wraps around so the next round starts again at the past card.
            cardIndex = 0;
            predictionHeader.setText(hostContext.getResources().getString(R.string.txt_yourpresentprediction));
            predictionTitle.setText(hostContext.getResources().getString(R.string.txt_yourpastprediction));
        }else{
            predictionHeader.setText(hostContext.getResources().getString(R.string.txt_yourpresentprediction));
            predictionTitle.setText(hostContext.getResources().getString(R.string.txt_yourpastprediction));
        }
        // A visible card slides up first, and slideUpAnim's listener loads the next back image;
        // otherwise the back image slides in at once.
        if (fadeAway)
            cardImage.startAnimation(slideUpAnim);
        else {
            cardImage.setVisibility(View.INVISIBLE);
            if (cardIndex < backImages.length) {
                cardImage.setImageResource(backImages[cardIndex]);
                cardImage.startAnimation(slideDownAnim);
                faceUp = true;
            }
        }
    }

    /**
     * Hides the host's banner through MainFragment.instance and pops the back stack down to the
     * "category" entry; flag 0 keeps that entry itself.
     */
    private void onExitConfirmed(DialogInterface dialog, int id){
        dialogBuilder.create().cancel();
        if(hostContext!=null)
        {
            MainFragment.instance.bannerContainer.setVisibility(View.GONE);
            ((MainFragment)hostContext).getSupportFragmentManager().popBackStack("category",0);
        }
    }

    private void onExitCancelled(DialogInterface dialog, int id){
        dialogBuilder.create().cancel();
    }
    /**
     * The dialog cannot be cancelled, so only Yes or No closes it; both the back press and the
     * change-tarot button use it.
     */
    private void showExitDialog(){
        dialogBuilder = new AlertDialog.Builder(hostContext);
        dialogBuilder
                .setMessage(hostContext.getResources().getString(R.string.exit) + "... ?");
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton(hostContext.getResources().getString(android.R.string.yes), (dialog, id)-> {
            onExitConfirmed(dialog, id);
        });
        dialogBuilder.setNegativeButton(hostContext.getResources().getString(android.R.string.no), (dialog, id)-> {
            onExitCancelled(dialog, id);
        });
        dialogBuilder.show();
    }

    /**
     * Only toMiddleAnim and fromMiddleAnim have this fragment as their listener, so the else
     * branch runs at the end of fromMiddleAnim.
     */
    @Override
    public void onAnimationEnd(Animation anim) {
        // First half of the flip: the image is swapped while the card is edge-on, then
        // fromMiddleAnim finishes the turn.
        if (anim == toMiddleAnim) {
            // Change image in middle of fade transition
            if (faceUp) cardImage.setImageResource(currentCardRes);
            else cardImage.setImageResource(backImages[cardIndex]);
            cardImage.clearAnimation();
            cardImage.startAnimation(fromMiddleAnim);
        } else {
            // Animation finished
            faceUp = !faceUp;
            // Reattaches the zoom listeners so zoomIn and zoomOut alternate again as a pulse on
            // the face-up card.
            zoomInAnim.setAnimationListener(zoomInListener);
            zoomOutAnim.setAnimationListener(zoomOutListener);
            cardImage.clearAnimation();
            cardImage.startAnimation(zoomInAnim);
            // The views hidden in onNextClicked return only here, after the card face is shown.
            setViewsHidden(false);
            typewriter.setText("");
            currentPrediction = "";
            typewriter.setCharacterDelay(10);
            // With fewer predictions than positions, for example two entries at cardIndex 2, the
            // text stays empty.
            if (predictions.size() > cardIndex) {
                typewriter.clearAnimation();
                // The predictions come in the order of cardValues; a card past their end gets no
                // text.
                currentPrediction = predictions.get(cardIndex).get("prediction");
                typewriter.animateText(currentPrediction);
            }
        }
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_prediction, container, false);

        // Without arguments, cardValues stays null.
        Bundle bundle = getArguments();
        if(bundle!=null){
            cardValues = bundle.getString("valuesOfCards");
        }

        cardImage = v.findViewById(R.id.cardshow);
        typewriter = v.findViewById(R.id.prediction);
        predictionTitle = v.findViewById(R.id.ppf_txt);
        TextView choseLanguageText = v.findViewById(R.id.choselang);
        cardNameView = v.findViewById(R.id.txt_card_name);
        shareButton = v.findViewById(R.id.share);
        predictionHeader = v.findViewById(R.id.predictionbtn);
        changeTarotButton = v.findViewById(R.id.changeTarot);

        nextButton = v.findViewById(R.id.Nextprediction);
        languageSpinner = v.findViewById(R.id.spinner1);
        questionView = v.findViewById(R.id.yourquestion);
        predictionScroll = v.findViewById(R.id.prediction_scroll);
        // The spinner adapter is set before resolveLanguage selects an item from langCodes.
        languageSpinner.setAdapter(new CountrySpinnerAdapter(hostContext));
        // The question comes from SharedState.lastMessage, the same value shareResult uses.
        String questionText = hostContext.getResources().getString(R.string.yourquestion) + ": " + SharedState.lastMessage;
        questionView.setText(questionText);

        new TypefaceApplier(Objects.requireNonNull(hostContext),choseLanguageText);
        new TypefaceApplier(hostContext,predictionTitle);
        new TypefaceApplier(hostContext,cardNameView);
        new TypefaceApplier(hostContext,shareButton);
        new TypefaceApplier(hostContext,changeTarotButton);
        new TypefaceApplier(hostContext,predictionHeader);
        new TypefaceApplier(hostContext,questionView);

        // Every prediction view starts hidden and appears only when the first card flip ends.
        setViewsHidden(true);
        langCodes = getResources().getStringArray(
                R.array.lang_code);



        // Setup animations
        zoomInAnim = AnimationUtils.loadAnimation(hostContext,
                R.anim.zoomin);
        zoomOutAnim = AnimationUtils.loadAnimation(hostContext,
                R.anim.zoomout);
        // zoomInListener and zoomOutListener are field initializers, so they already exist when
        // onCreateView runs.
        zoomInAnim.setAnimationListener(zoomInListener);
        zoomOutAnim.setAnimationListener(zoomOutListener);
        toMiddleAnim = AnimationUtils.loadAnimation(hostContext,
                R.anim.to_middle);
        // Both flip halves report to this fragment's onAnimationEnd, which sorts them by instance.
        toMiddleAnim.setAnimationListener(this);
        fromMiddleAnim = AnimationUtils.loadAnimation(hostContext,
                R.anim.from_middle);
        fromMiddleAnim.setAnimationListener(this);
        slideDownAnim = AnimationUtils.loadAnimation(hostContext,
                R.anim.slide_down);
        slideUpAnim = AnimationUtils.loadAnimation(hostContext,
                R.anim.slide_up);
        // When the card finishes sliding in, it starts pulsing and is clicked in code, which
        // starts the flip in onCardClicked.
        slideDownAnim.setAnimationListener(new AnimationListener() {
            public void onAnimationEnd(Animation arg0) {
                cardImage.clearAnimation();
                cardImage.startAnimation(zoomInAnim);
                cardImage.performClick(); // initiate clicking
            }

            public void onAnimationRepeat(Animation arg0) {
            }

            public void onAnimationStart(Animation arg0) {
                cardImage.setVisibility(View.VISIBLE);
            }
        });
        // When the old card finishes sliding out, the next back image is loaded and slid in,
        // unless cardIndex is past the three positions.
        slideUpAnim.setAnimationListener(new AnimationListener() {
            public void onAnimationEnd(Animation arg0) {
                cardImage.setVisibility(View.INVISIBLE);
                if (cardIndex < backImages.length) {
                    cardImage.setImageResource(backImages[cardIndex]);
                    cardImage.startAnimation(slideDownAnim);
                    faceUp = true;
                }
            }

            public void onAnimationRepeat(Animation arg0) {
            }

            public void onAnimationStart(Animation arg0) {
            }
        });
        // cardIndexes must be ready before any response arrives, because the first card click
        // reads it.
        cardIndexes = cardValues.split(",");
        cardImage.setOnClickListener((View view)-> {
            onCardClicked(view);
        });

        nextButton.setOnClickListener((View view)->
        {onNextClicked(view);});

        shareButton.setOnClickListener((View view)->onShareClicked(view));




        languageSpinner
                .setOnItemSelectedListener(new OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int position, long id) {
                        // After the first load, each spinner change fetches the same cards in the
                        // chosen language; the new response restarts at the past card.
                        if(dataLoaded) {
                            String url = "http://tarot-readings.example/app/tarot/apicall.php?lang="
                                    + langCodes[position]
                                    + "&indexes=" + cardValues;
                            requestPredictions(url);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {

                    }
                });

        // Without a connection, only the dialog is shown, and no request or deal starts.
        connectionChecker = new NetworkDialogHelper(hostContext);
        if (!connectionChecker.isNetworkConnected()) {
            connectionChecker.showNoInternetDialog((MainFragment) hostContext, hostContext, hostContext.getResources().getString(R.string.no_internet),
                    hostContext.getResources().getString(R.string.no_internet_message),false);
        } else {
            // The locale's string form, for example "en_US", is what resolveLanguage matches
            // against.
            String systemLang = "" + getResources().getConfiguration().locale;
            // resolveLanguage also moves the spinner, but dataLoaded is still false, so that
            // selection sends no second request.
            String lang = resolveLanguage(systemLang);
            String url = "http://tarot-readings.example/app/tarot/apicall.php?lang="
                    + lang
                    + "&indexes=" + cardValues;
            requestPredictions(url);
        }
        changeTarotButton.setOnClickListener((View view)-> {
            onChangeTarotClicked(view);
        });



        return v;
    }

    /**
     * Starts zoomOut when zoomIn ends; with zoomOutListener this forms an endless pulse until
     * onCardClicked detaches both.
     */
    private final Animation.AnimationListener  zoomInListener  =new Animation.AnimationListener() {

        public void onAnimationEnd(Animation arg0) {

            cardImage.clearAnimation();
            cardImage.startAnimation(zoomOutAnim);
        }

        public void onAnimationRepeat(Animation arg0) {
        }

        public void onAnimationStart(Animation arg0) {
        }

    };

    /**
     * Other half of the pulse: restarts zoomIn each time zoomOut ends.
     */
    private final Animation.AnimationListener zoomOutListener = new Animation.AnimationListener() {

        public void onAnimationEnd(Animation arg0) {

            cardImage.clearAnimation();
            cardImage.startAnimation(zoomInAnim);
        }

        public void onAnimationRepeat(Animation arg0) {
        }

        public void onAnimationStart(Animation arg0) {
        }

    };



    void resetState() {
    }
    /**
     * AnimationListener requires these callbacks; only onAnimationEnd acts.
     */
    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
    /**
     * Asks for confirmation through the exit dialog instead of leaving at once.
     */
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * Shares the prediction currently on screen through shareResult.
     */
    private void onShareClicked(View view){
        shareResult();
    }

    /**
     * Leaving to choose other cards goes through the same confirmation as the back press.
     */
    private void onChangeTarotClicked(View view){
        showExitDialog();
    }

    }
