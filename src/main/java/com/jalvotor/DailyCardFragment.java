/*
 * Runs a three-card daily draw. In each round a card back slides in and pulses. A tap flips it to
 * a random face out of 44 that has not been drawn before, and the next button moves to the
 * following back. Animation listeners chain the steps: slide down starts a zoom-in/zoom-out loop,
 * a flip detaches that loop and runs to-middle then from-middle, and slide up swaps the back image
 * before sliding down again. Drawn numbers collect in a comma-separated string, which goes to the
 * prediction screen after the third card unless an interstitial is shown.
 */
package com.jalvotor;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.alarm.DailyTarotFragment;

import app.tarot.CardNameResolver;

import app.tarot.TypefaceApplier;

import java.util.Objects;

public class DailyCardFragment extends Fragment implements Animation.AnimationListener {

    /**
     * True while the current card can still be flipped. The end of the from-middle half inverts
     * it, so once the face is revealed further taps do nothing until slideUp's end sets it back to
     * true.
     */
    private boolean showingCardFace = true;
    private ImageView cardImage;
    private Animation slideDownAnim, slideUpAnim, zoomInAnim, zoomOutAnim, toMiddleAnim, fromMiddleAnim;
    /**
     * Zero-based round number and index into cardBackImages; drawNextCard increments it, and
     * values of 3 or more end the draw.
     */
    private int cardIndex = 0;
    /**
     * One back image per round, in the order the rounds are drawn.
     */
    private final Integer[] cardBackImages = {R.drawable.love_bg_card, R.drawable.work_bg_card, R.drawable.health_bg_card};
    /**
     * Index 0 repeats card1 and is never chosen; numbers run 1 to 44.
     */
    private final Integer[] cardImages = {
            R.drawable.card1,R.drawable.card1,  R.drawable.card2, R.drawable.card3, R.drawable.card4,
            R.drawable.card5, R.drawable.card6, R.drawable.card7, R.drawable.card8, R.drawable.card9,
            R.drawable.card10, R.drawable.card11, R.drawable.card12, R.drawable.card13, R.drawable.card14,
            R.drawable.card15,R.drawable.card16,R.drawable.card17,R.drawable.card18, R.drawable.card19,
            R.drawable.card20,R.drawable.card21, R.drawable.card22, R.drawable.card23,
            R.drawable.card24,R.drawable.card25, R.drawable.card26, R.drawable.card27, R.drawable.card28, R.drawable.card29,
            R.drawable.card30, R.drawable.card31,
            R.drawable.card32, R.drawable.card33, R.drawable.card34, R.drawable.card35, R.drawable.card36,
            R.drawable.card37, R.drawable.card38, R.drawable.card39, R.drawable.card40, R.drawable.card41,
            R.drawable.card42, R.drawable.card43, R.drawable.card44,
    };
    /**
     * Resource id of the face to reveal, looked up in cardImages by currentCardNumber, which also
     * names the card as "card" plus the number.
     */
    private int currentCardResId;
    private int currentCardNumber;
    private Context context;
    /**
     * Numbers drawn so far, comma-separated, e.g. "7,23,5" after three rounds; passed to the
     * prediction screen as its argument.
     */
    private String drawnCards = "";
    private TextView nextButton;
    private TextView cardNameText;

    @Override
    public void onAnimationStart(Animation animation) { }

    @Override
    public void onAnimationEnd(Animation animation) {
        // This listener is set only on toMiddleAnim and fromMiddleAnim, so the else branch runs
        // when the second half of the flip ends.
        if (animation == toMiddleAnim) {
            // At the midpoint the card is edge-on, so the image is swapped here: either to the
            // face, revealing the name and the next button, or to the round's back image.
            if (showingCardFace) {
                cardImage.setImageResource(currentCardResId);
                nextButton.setVisibility(View.VISIBLE);
                cardNameText.setText(new CardNameResolver().getCardName("card" + currentCardNumber, context));
                cardNameText.setVisibility(View.VISIBLE);
            } else {
                cardImage.setImageResource(cardBackImages[cardIndex]);
            }
            cardImage.clearAnimation();
            cardImage.startAnimation(fromMiddleAnim);
        } else {
            // Restarts the pulse loop that flipCard detached, beginning with zoomInAnim.
            showingCardFace = !showingCardFace;
            zoomInAnim.setAnimationListener(zoomOutEndListener);
            zoomOutAnim.setAnimationListener(zoomInEndListener);
            cardImage.clearAnimation();
            cardImage.startAnimation(zoomInAnim);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) { }

    /**
     * Set on zoomInAnim, so it starts zoomOutAnim when a zoom-in ends. zoomInEndListener does the
     * reverse, and together they loop until their listeners are cleared.
     */
    private final Animation.AnimationListener zoomOutEndListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) { }
        @Override
        public void onAnimationRepeat(Animation animation) { }

        @Override
        public void onAnimationEnd(Animation animation) {
            cardImage.clearAnimation();
            cardImage.startAnimation(zoomOutAnim);
        }
    };

    private final Animation.AnimationListener zoomInEndListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) { }
        @Override
        public void onAnimationRepeat(Animation animation) { }

        @Override
        public void onAnimationEnd(Animation animation) {
            cardImage.clearAnimation();
            cardImage.startAnimation(zoomInAnim);
        }
    };

    /**
     * Handles the next button. It acts only while the card is on screen; otherwise it slides the
     * card back in.
     */
    private void drawNextCard(View view) {
        if (cardImage.isShown()) {
            // Rounds 1 and 2 draw a new number here. The face resource is chosen now but appears
            // only when the card is flipped.
            if (++cardIndex < cardBackImages.length) {
                currentCardNumber = (int) (Math.random() * 44) + 1;
                cardImage.startAnimation(slideUpAnim);
                cardNameText.setVisibility(View.GONE);
                nextButton.setVisibility(View.GONE);
                // Redraws until the number is not in drawnCards. At most two numbers are taken at
                // this point, so each try has at least 42 of 44 free.
                boolean cardAlreadyDrawn = true;
                while (cardAlreadyDrawn) {
                    // The commas around both sides match whole numbers only, so 1 is not taken for
                    // 12 or 31.
                    if (("," + drawnCards + ",").contains("," + currentCardNumber + ",")) {
                        currentCardNumber = (int) (Math.random() * 44) + 1;
                    } else {
                        cardAlreadyDrawn = false;
                        // E.g. "7" becomes "7,23".
                        drawnCards = drawnCards + "," + currentCardNumber;
                    }
                }
                currentCardResId = cardImages[currentCardNumber];
            } else {
                // Reached once cardIndex passes the last round. The host must be a MainFragment,
                // and if its interstitial is shown the prediction is not opened from here.
                boolean shown = ((MainFragment) context).showInterstitialAd();
                if (!shown) {
                    openPredictionFragment();
                }
            }
        } else {
            cardImage.startAnimation(slideDownAnim);
        }
    }

    /**
     * Flips only while showingCardFace is true. Clearing the zoom listeners keeps the pulse loop
     * from restarting over the flip.
     */
    private void flipCard(View view) {
        if (showingCardFace) {
            zoomInAnim.setAnimationListener(null);
            zoomOutAnim.setAnimationListener(null);
            cardImage.clearAnimation();
            cardImage.startAnimation(toMiddleAnim);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dailycardselection, container, false);
        cardImage = view.findViewById(R.id.cardshow);
        nextButton = view.findViewById(R.id.nextbtn);
        cardNameText = view.findViewById(R.id.cardName);
        // (int)(random*44)+1 yields 1 to 44, a valid index in cardImages.
        currentCardNumber = (int) (Math.random() * 44) + 1;
        currentCardResId = cardImages[currentCardNumber];
        // Seeds the history with the first card, with no leading comma.
        drawnCards = "" + currentCardNumber;
        new TypefaceApplier(Objects.requireNonNull(context), nextButton);
        new TypefaceApplier(context, cardNameText);
        slideDownAnim = AnimationUtils.loadAnimation(context, R.anim.slide_down);
        slideUpAnim = AnimationUtils.loadAnimation(context, R.anim.slide_up);
        zoomInAnim = AnimationUtils.loadAnimation(context, R.anim.zoomin);
        zoomOutAnim = AnimationUtils.loadAnimation(context, R.anim.zoomout);
        toMiddleAnim = AnimationUtils.loadAnimation(context, R.anim.to_middle);
        // Both halves of the flip report to this fragment's onAnimationEnd.
        toMiddleAnim.setAnimationListener(this);
        fromMiddleAnim = AnimationUtils.loadAnimation(context, R.anim.from_middle);
        fromMiddleAnim.setAnimationListener(this);

        slideDownAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Made visible as the slide starts, since slideUp's end hid it.
                cardImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                cardImage.clearAnimation();
                cardImage.startAnimation( zoomInAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });

        slideUpAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hidden at the end of the slide-out so the back image can be swapped unseen.
                cardImage.setVisibility(View.INVISIBLE);
                if (cardIndex < cardBackImages.length) {
                    cardImage.setImageResource(cardBackImages[cardIndex]);
                    cardImage.startAnimation(slideDownAnim);
                    // Re-arms flipping for the new card.
                    showingCardFace = true;
                    // On the third card (index 2) the button's label changes to the prediction
                    // text, because the next press ends the draw.
                    if (cardIndex == 2) {
                        nextButton.setText(context.getResources().getString(R.string.yourpredictioin));
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });

        // Wires the pulse loop before any animation starts.
        zoomInAnim.setAnimationListener(zoomOutEndListener);
        zoomOutAnim.setAnimationListener(zoomInEndListener);
        nextButton.setOnClickListener(this::drawNextCard);
        cardImage.setOnClickListener(this::flipCard);

        if (cardImage.isShown()) {
            cardImage.startAnimation(slideUpAnim);
        } else {
            cardImage.startAnimation(slideDownAnim);
        }

        // Hidden until the first flip; onAnimationEnd shows them.
        nextButton.setVisibility(View.GONE);
        cardNameText.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for resources, animations and the MainFragment cast in drawNextCard.
        this.context = context;
        // Shows the host's banner container while this screen is attached, when
        // MainFragment.instance is set.
        if (MainFragment.instance != null) {
            MainFragment.instance.bannerContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds DailyTarotFragment to the shared container with drawnCards under "valuesOfCards" and
     * hides this fragment on the back stack, so popping shows it again. Once state is saved, the
     * transaction is not committed.
     */
    void openPredictionFragment() {
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        Fragment predictionFragment = new DailyTarotFragment();
        Bundle bundle = new Bundle();
        bundle.putString("valuesOfCards", drawnCards);
        predictionFragment.setArguments(bundle);
        ft.add(R.id.framgment_main_container, predictionFragment, "daily_tarot_prediction");
        ft.addToBackStack(null);
        ft.hide(this);
        if (!getParentFragmentManager().isStateSaved()) {
            ft.commit();
        }
    }
}
