/*
 * Wraps another RecyclerView adapter and forwards item counts, ids, view types, holder creation,
 * binding and view lifecycle callbacks to it. Observer registration is also forwarded, so
 * observers attached to this adapter listen to the delegate directly.
 */
package app.tarot;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class DelegatingAdapter extends RecyclerView.Adapter {

  private final RecyclerView.Adapter<RecyclerView.ViewHolder> delegate;

  public DelegatingAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> delegate) {
    this.delegate = delegate;
    // The delegate must be non-null here. This listener repeats only whole-set and range-changed
    // events through this adapter's own notify methods. Insert, remove and move events are not
    // relayed by it.
    this.delegate.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
      @Override public void onChanged() {
        DelegatingAdapter.this.notifyDataSetChanged();
      }

      @Override
      public void onItemRangeChanged(int positionStart, int itemCount) {
        DelegatingAdapter.this.notifyItemRangeChanged(positionStart, itemCount);
      }
    });
  }

  @Override
  public int getItemCount() {
    return delegate.getItemCount();
  }

  @Override
  public long getItemId(int position) {
    return delegate.getItemId(position);
  }

  @Override
  public int getItemViewType(int position) {
    return delegate.getItemViewType(position);
  }

  @Override
  public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    delegate.onAttachedToRecyclerView(recyclerView);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    delegate.onBindViewHolder(holder, position);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return delegate.onCreateViewHolder(parent, viewType);
  }

  @Override
  public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
    delegate.onDetachedFromRecyclerView(recyclerView);
  }

  @Override
  public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
    return delegate.onFailedToRecycleView(holder);
  }

  @Override
  public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
    delegate.onViewAttachedToWindow(holder);
  }

  @Override
  public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
    delegate.onViewDetachedFromWindow(holder);
  }

  @Override
  public void onViewRecycled(RecyclerView.ViewHolder holder) {
    delegate.onViewRecycled(holder);
  }

  @Override
  public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
    // The observer is added to the delegate's list, not to this adapter's own, so the relays set
    // up in the constructor do not reach it.
    delegate.registerAdapterDataObserver(observer);
  }

  @Override
  public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
    delegate.unregisterAdapterDataObserver(observer);
  }
}
