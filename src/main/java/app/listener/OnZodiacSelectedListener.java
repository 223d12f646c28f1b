package app.listener;

/**
 * Told which sign of the zodiac list was chosen.
 */
public interface OnZodiacSelectedListener {

    /**
     * position is the index of the chosen sign in the zodiac list.
     */
    void onZodiacSelected(int position);
}
