/*
 * Feeds a spinner the entries of the country_arrays string resource, inflating spinner_text for
 * each row and showing the entry at that position in its text1 view.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvotor.R;

public class CountrySpinnerAdapter extends BaseAdapter {

    final Context context;

    public CountrySpinnerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TextView textView = LayoutInflater.from(context).inflate(R.layout.spinner_text, viewGroup, false).findViewById(R.id.text1);
        // The array is read from resources again on each call, so index i follows the same order
        // and length that getCount reports.
        textView.setText(context.getResources().getStringArray(R.array.country_arrays)[i]);
        return textView;
    }

    @Override
    public int getCount() {
        return context.getResources().getStringArray(R.array.country_arrays).length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0L;
    }
}
