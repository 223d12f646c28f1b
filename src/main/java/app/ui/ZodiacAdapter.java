/*
 * Shows the twelve zodiac signs in a RecyclerView, pairing each name in zodiacNames with the
 * drawable at the same index in zodiacImages. Rows come from zodiac_sign_list_items and get a
 * name, an image and a typeface. A tap reports the row position to the listener passed to the
 * constructor.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.tarot.TypefaceApplier;
import com.jalvotor.R;
import app.listener.OnZodiacSelectedListener;

public class ZodiacAdapter extends RecyclerView.Adapter<ZodiacAdapter.ZodiacViewHolder>{
    String[] zodiacNames={"Aries", "Taurus", "Gemini", "Cancer", "Leo", "Virgo", "Libra", "Scorpio", "Sagittarius","Capricorn", "Aquarius","Pisces"};



    /**
     * Must keep the same order and length as zodiacNames, since both arrays are indexed by the
     * adapter position.
     */
    int[] zodiacImages = {R.drawable.aries,R.drawable.taurus,R.drawable.gemini,R.drawable.cancer,
    R.drawable.leo,R.drawable.virgo,R.drawable.libra,R.drawable.scorpio,R.drawable.sagittarius,
    R.drawable.capricorn,R.drawable.aquarius,R.drawable.pisces};
    Context context;
OnZodiacSelectedListener listener;
    public ZodiacAdapter(Context context, OnZodiacSelectedListener listener){
        this.context=context;
        this.listener=listener;
    }
    @Override
    public void onBindViewHolder(ZodiacViewHolder holder, int position) {
        // Marks the holder non-recyclable, so a bound row keeps its own view instead of being
        // reused for another position.
        holder.setIsRecyclable(false);
        holder.nameView.setText(zodiacNames[position]);

        new TypefaceApplier(context,holder.nameView);
        holder.imageView.setImageResource(zodiacImages[position]);
        // The lambda captures the position given at bind time, so a tap on this row sends that
        // index to the listener, 0 for Aries through 11 for Pisces.
        holder.itemView.setOnClickListener((v) -> onItemClick(position, v));

    }



    @Override
    public ZodiacViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zodiac_sign_list_items, parent, false);
        return new ZodiacViewHolder(view);
    }

    private void onItemClick(int position, View view) {
        listener.onZodiacSelected(position);
    }
    @Override
    public int getItemCount() {
        return zodiacNames.length;
    }
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    public static class ZodiacViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        ImageView imageView;
        View itemView;
        ZodiacViewHolder(View itemView){
            super(itemView);
            nameView=itemView.findViewById(R.id.zodiacName);
            imageView=itemView.findViewById(R.id.zodiacSignImg);
            this.itemView=itemView;

        }

    }
}
