/*
 * Shows the question screen. Its title comes from the "filter" argument, which must be set because
 * requireArguments fails without arguments. The ask button stores the typed question in
 * SharedState and opens the card selection screen on top of this one.
 */
package com.jalvotor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.alarm.CardSelectionFragment;
import app.tarot.SharedState;
import app.tarot.TypefaceApplier;

/**
 * The question screen of the six question tiles: the question typed is kept for the reading and
 * the cards are drawn.
 */
public class QuestionAskFragment extends Fragment {

    /**
     * Read only when ask is tapped; it is reassigned each time the view is created.
     */
    private EditText questionInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_question_ask, container, false);
        TextView title = view.findViewById(R.id.question_title);
        title.setText(requireArguments().getString("filter"));
        new TypefaceApplier(requireContext(), title);
        questionInput = view.findViewById(R.id.question);
        view.findViewById(R.id.ask).setOnClickListener(this::ask);
        return view;
    }

    private void ask(View view) {
        // Saved before the transaction, so the question is already stored when the card selection
        // screen is created.
        SharedState.lastMessage = questionInput.getText().toString();
        // Adding and hiding, instead of replacing, keeps this fragment and its typed text alive;
        // back undoes the whole transaction and shows it again.
        getParentFragmentManager().beginTransaction()
                .add(R.id.framgment_main_container, new CardSelectionFragment(), "card_selection")
                .addToBackStack(null)
                .hide(this)
                .commit();
    }
}
