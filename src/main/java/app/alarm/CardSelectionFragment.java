/*
 * Runs a three-step card draw in which each step is a past, present or future image that the user
 * flips to reveal a randomly drawn card, and then hands the drawn card numbers to
 * PredictionFragment. The steps are chained through animation callbacks: slide-down brings the
 * card in and starts a pulsing zoom loop, a tap flips it through the to-middle and from-middle
 * halves, and the next button slides it out and draws again. cardIndex, showingFront,
 * currentCardNumber and drawnCards are shared between the click handlers and these callbacks, so
 * the animations must finish in order for the state to stay consistent.
 */
package app.alarm;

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

import app.tarot.CardNameResolver;
import app.tarot.TypefaceApplier;

import com.jalvotor.PredictionFragment;
import com.jalvotor.R;

import java.util.Objects;

public class CardSelectionFragment extends Fragment implements Animation.AnimationListener {
    //****************************************
    private Context context;
    /**
     * True while the card shows the time image and a tap may flip it; the flip sets it to false,
     * and sliding in the next time image sets it back to true.
     */
    private boolean showingFront = true;
    private ImageView cardImage;
    private TextView nextButton, cardNameText;
    /**
     * Selects the time image on screen: 0 is past, 1 is present, 2 is future; reaching 3 on a next
     * click opens the prediction screen.
     */
    private int cardIndex = 0;
    /**
     * Number of the card just drawn, from 1 to 44; it is the index into cardImages and the suffix
     * of the name key.
     */
    private int currentCardNumber;
    private int currentCardImage;
    /**
     * Indexed by cardIndex, so its length of 3 sets the number of draws.
     */
    private final Integer[] timeImages = {R.drawable.past, R.drawable.present, R.drawable.future};
    /**
     * Indexes 0 and 1 both hold card1, so a draw value n maps directly to entry n; draws only
     * produce 1 to 44.
     */
    private final Integer[] cardImages = {
            R.drawable.card1,
            R.drawable.card1,//0 and 1
            R.drawable.card2,
            R.drawable.card3,
            R.drawable.card4,
            R.drawable.card5,
            R.drawable.card6,
            R.drawable.card7,
            R.drawable.card8,
            R.drawable.card9,
            R.drawable.card10,
            R.drawable.card11,
            R.drawable.card12,
            R.drawable.card13,
            R.drawable.card14,
            R.drawable.card15,
            R.drawable.card16,
            R.drawable.card17,
            R.drawable.card18,
            R.drawable.card19,
            R.drawable.card20,
            R.drawable.card21,
            R.drawable.card22,
            R.drawable.card23,
            R.drawable.card24,
            R.drawable.card25,
            R.drawable.card26,
            R.drawable.card27,
            R.drawable.card28,
            R.drawable.card29,
            R.drawable.card30,
            R.drawable.card31,
            R.drawable.card32,
            R.drawable.card33,
            R.drawable.card34,
            R.drawable.card35,
            R.drawable.card36,
            R.drawable.card37,
            R.drawable.card38,
            R.drawable.card39,
            R.drawable.card40,
            R.drawable.card41,
            R.drawable.card42,
            R.drawable.card43,
            R.drawable.card44
    };
    /**
     * Comma-separated draw numbers with no leading comma, for example "7,13,3", passed on under
     * the key "valuesOfCards".
     */
    private String drawnCards = "";
    private Animation slideDownAnimation, slideUpAnimation, fromMiddleAnimation, toMiddleAnimation, zoomInAnimation, zoomOutAnimation;
    //****************************************

    public CardSelectionFragment() {
    }

    /**
     * Each end of zoom-in starts zoom-out and each end of zoom-out starts zoom-in, so the two
     * listeners keep the card pulsing until onCardClicked detaches them.
     */
    private final Animation.AnimationListener zoomInListener = new Animation.AnimationListener() {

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

    private final Animation.AnimationListener zoomOutListener = new Animation.AnimationListener() {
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

    private void onNextClicked(View v) {
        // When the card is hidden, the click only slides it back in.
        if (cardImage.isShown()) {
            cardIndex++;
            if (cardIndex < timeImages.length) {
                // Math.random() is below 1, so this yields 1 to 44 inclusive.
                currentCardNumber = (int) (Math.random() * 44 + 1);
                // Slide-up's end callback reads the cardIndex just incremented to pick the next
                // time image.
                cardImage.startAnimation(slideUpAnimation);
                cardNameText.setVisibility(View.GONE);
                nextButton.setVisibility(View.GONE);
                boolean shouldGenerateCard = true;
                // Redraws until the number is not in drawnCards. The commas around both sides match
                // whole numbers only, so 3 is not taken for 13 or 30.
                while (shouldGenerateCard) {
                    if (("," + drawnCards + ",").contains("," + currentCardNumber + ",")) {
                        currentCardNumber = (int) (Math.random() * 44 + 1);
                    } else {
                        // Example: with drawnCards "7", a draw of 13 tests ",7," for ",13,", finds
                        // no match and leaves "7,13".
                        drawnCards += "," + currentCardNumber;
                        shouldGenerateCard = false;
                    }
                }
                // Indexes 1 to 44 always fall inside the 45-entry array.
                currentCardImage = cardImages[currentCardNumber];
            } else {
                // The fragment is hidden, not replaced, and the transaction is on the back stack,
                // so going back shows it again.
                final FragmentTransaction ft = getParentFragmentManager().beginTransaction();
                final Fragment fragment = new PredictionFragment();
                final Bundle bundle = new Bundle();
                bundle.putString("valuesOfCards", drawnCards);
                fragment.setArguments(bundle);
                ft.add(R.id.framgment_main_container, fragment, "prediction");
                ft.addToBackStack(null);
                ft.hide(this);
                // A commit after the state is saved throws IllegalStateException, so in that case
                // the transaction is dropped.
                if (!getParentFragmentManager().isStateSaved()) {
                    ft.commit();
                }
            }
        } else {
            cardImage.startAnimation(slideDownAnimation);
        }

    }

    private void onCardClicked(View v) {
        if (showingFront) {
            // Removing the loop listeners first stops a pending zoom end from restarting the pulse
            // over the flip animation.
            zoomInAnimation.setAnimationListener(null);
            zoomOutAnimation.setAnimationListener(null);
            cardImage.clearAnimation();
            cardImage.startAnimation(toMiddleAnimation);
        }
    }

    //****************************************

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

        // Only toMiddleAnimation and fromMiddleAnimation report here, so the else branch handles
        // the end of from-middle.
        if (animation == toMiddleAnimation) {
            if (showingFront) {
                // The image is swapped while the card is edge-on, halfway through the flip.
                cardImage.setImageResource(currentCardImage);
                nextButton.setVisibility(View.VISIBLE);
                // Looks the name up by a key built from the number, for example "card13".
                cardNameText.setText(new CardNameResolver().getCardName("card" + currentCardNumber, context));
                cardNameText.setVisibility(View.VISIBLE);
            } else {
                cardImage.setImageResource(timeImages[cardIndex]);
            }
            cardImage.clearAnimation();
            cardImage.startAnimation(fromMiddleAnimation);
        } else {
            // Toggling after the second half means a tap on the revealed card is ignored, since
            // onCardClicked acts only while showingFront is true.
            showingFront = !showingFront;
            zoomInAnimation.setAnimationListener(zoomInListener);
            zoomOutAnimation.setAnimationListener(zoomOutListener);
            cardImage.clearAnimation();
            cardImage.startAnimation(zoomInAnimation);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    //****************************************

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for onCreateView and the callbacks, which load animations, resources and names
        // through it.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cardselection, container, false);
        cardImage = view.findViewById(R.id.cardshow);
        nextButton = view.findViewById(R.id.nextbtn);
        cardNameText = view.findViewById(R.id.cardName);
        // The first draw needs no duplicate check because drawnCards is empty here and then starts
        // with this number alone.
        currentCardNumber = (int) (Math.random() * 44 + 1);
        currentCardImage = cardImages[currentCardNumber];
        drawnCards = "" + currentCardNumber;
        // Throws if onAttach has not stored a context before the view is created.
        Objects.requireNonNull(context);
        // The instance is not kept; it is constructed only for its effect on the given view.
        new TypefaceApplier(context, nextButton);
        new TypefaceApplier(context, cardNameText);
        slideDownAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_down);
        slideUpAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_up);
        zoomInAnimation = AnimationUtils.loadAnimation(context, R.anim.zoomin);
        zoomOutAnimation = AnimationUtils.loadAnimation(context, R.anim.zoomout);
        toMiddleAnimation = AnimationUtils.loadAnimation(context, R.anim.to_middle);
        // Both flip halves report to this fragment's onAnimationEnd.
        toMiddleAnimation.setAnimationListener(this);
        fromMiddleAnimation = AnimationUtils.loadAnimation(context, R.anim.from_middle);
        fromMiddleAnimation.setAnimationListener(this);
        slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                cardImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                cardImage.clearAnimation();
                cardImage.startAnimation(zoomInAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        slideUpAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The card stays invisible until slide-down's start callback shows it again.
                cardImage.setVisibility(View.INVISIBLE);
                if (cardIndex < timeImages.length) {
                    cardImage.setImageResource(timeImages[cardIndex]);
                    cardImage.startAnimation(slideDownAnimation);
                    // The new time image faces up, so it can be flipped again.
                    showingFront = true;
                    // Index 2 is the last time image, so the next button's following click opens
                    // the prediction, and its label is changed here.
                    if (cardIndex == 2) {
                        nextButton.setText(context.getResources().getString(R.string.yourpredictioin));
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        zoomInAnimation.setAnimationListener(zoomInListener);
        zoomOutAnimation.setAnimationListener(zoomOutListener);
        nextButton.setOnClickListener(this::onNextClicked);
        cardImage.setOnClickListener(this::onCardClicked);


        // The entry animation is chosen from the card's current visibility; slide-down makes the
        // card visible when it starts.
        if (cardImage.isShown()) {
            cardImage.startAnimation(slideUpAnimation);
        } else {
            cardImage.startAnimation(slideDownAnimation);
        }
        // The button and name stay hidden until the first flip reveals a card.
        nextButton.setVisibility(View.GONE);
        cardNameText.setVisibility(View.GONE);
        return view;
    }
}
