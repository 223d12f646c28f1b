/*
 * Wraps a RecyclerView adapter so that each group of interval rows is followed by one native ad
 * row. The builder holds the placement id, the wrapped adapter and the interval, then hands them
 * to a DelegatingAdapter subclass. That subclass maps each visible position to an ad or to the
 * wrapped row, and it adjusts the count, view type, id and binding to match. Each ad row loads its
 * ad when its view holder is created.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.tarot.DelegatingAdapter;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;

/**
 * Builds adapters that show the rows of another adapter with a native ad row after every
 * interval rows.
 */
public final class AdAdapterFactory {

    /**
     * onCreateViewHolder routes only on this value, so the wrapped adapter's view types must never
     * equal it.
     */
    static final int AD_VIEW_TYPE = 0x61640000;

    private AdAdapterFactory() {}

    public static final class AdAdapterBuilder {
        private final String placementId;
        private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
        /**
         * The interval must be at least 1, because getItemCount divides by it.
         */
        private int interval = 4;

        @SuppressWarnings("unchecked")
        private AdAdapterBuilder(String placementId, RecyclerView.Adapter<?> adapter) {
            this.placementId = placementId;
            // The cast lets any adapter be wrapped, since the rows are passed back to it only as
            // plain ViewHolders.
            this.adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) adapter;
        }

        public static AdAdapterBuilder create(String placementId, RecyclerView.Adapter<?> adapter) {
            return new AdAdapterBuilder(placementId, adapter);
        }

        public AdAdapterBuilder setAdInterval(int interval) {
            this.interval = interval;
            return this;
        }

        public RecyclerView.Adapter<RecyclerView.ViewHolder> build() {
            return new AdAdapter(placementId, adapter, interval);
        }
    }

    private static final class AdAdapter extends DelegatingAdapter {
        private final String placementId;
        private final int interval;

        AdAdapter(String placementId, RecyclerView.Adapter<RecyclerView.ViewHolder> delegate, int interval) {
            super(delegate);
            this.placementId = placementId;
            this.interval = interval;
        }

        private boolean isAd(int position) {
            // With interval 4, positions 4, 9, 14 and so on are ads.
            return position % (interval + 1) == interval;
        }

        /** The wrapped adapter's position of the row shown at this position. */
        private int rowPosition(int position) {
            // This subtracts the ads shown before the position. With interval 4, position 7 has
            // one ad before it and maps to row 6.
            return position - position / (interval + 1);
        }

        @Override
        public int getItemCount() {
            int rows = super.getItemCount();
            // Every full group of interval rows gets a trailing ad: 8 rows with interval 4 give 10
            // positions, with ads at 4 and 9.
            return rows + rows / interval;
        }

        @Override
        public int getItemViewType(int position) {
            return isAd(position) ? AD_VIEW_TYPE : super.getItemViewType(rowPosition(position));
        }

        @Override
        public long getItemId(int position) {
            // Ad rows have no stable id, and the wrapped rows keep theirs.
            return isAd(position) ? RecyclerView.NO_ID : super.getItemId(rowPosition(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType != AD_VIEW_TYPE) {
                return super.onCreateViewHolder(parent, viewType);
            }
            FrameLayout container = new FrameLayout(parent.getContext());
            container.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The ad is requested only here, once per holder, so a recycled ad holder keeps its ad
            // across positions.
            loadAd(container);
            return new RecyclerView.ViewHolder(container) {};
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Ad rows are not bound; their content comes only from the load started at creation.
            if (!isAd(position)) {
                super.onBindViewHolder(holder, rowPosition(position));
            }
        }

        /** Fills the row with the loaded ad, or hides it when the ad fails. */
        private void loadAd(FrameLayout container) {
            Context context = container.getContext();
            NativeAd nativeAd = new NativeAd(context, placementId);
            nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(new NativeAdListener() {
                @Override
                public void onAdLoaded(Ad ad) {
                    container.addView(NativeAdView.render(context, nativeAd));
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // A failed ad collapses its row instead of leaving an empty gap.
                    container.setVisibility(View.GONE);
                }

                @Override
                public void onMediaDownloaded(Ad ad) {}

                @Override
                public void onAdClicked(Ad ad) {}

                @Override
                public void onLoggingImpression(Ad ad) {}
            }).build());
        }
    }
}
