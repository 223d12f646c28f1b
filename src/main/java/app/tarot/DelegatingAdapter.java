package app.tarot;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Forwards every adapter call and observer registration to the wrapped adapter.
 */
public class DelegatingAdapter extends RecyclerView.Adapter {

  private final RecyclerView.Adapter<RecyclerView.ViewHolder> delegate;

  public DelegatingAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> delegate) {
    this.delegate = delegate;
    // Re-raises the delegate's change notifications on this adapter so views bound to it refresh.
    this.delegate.x(new RecyclerView.AdapterDataObserver() {
      @Override public void a() {
        DelegatingAdapter.this.l();
      }

      @Override
      public void b(int positionStart, int itemCount) {
        DelegatingAdapter.this.n(positionStart, itemCount);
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
  public void o(RecyclerView recyclerView) {
    delegate.o(recyclerView);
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
  public void s(RecyclerView recyclerView) {
    delegate.s(recyclerView);
  }

  @Override
  public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
    return delegate.onFailedToRecycleView(holder);
  }

  @Override
  public void u(RecyclerView.ViewHolder holder) {
    delegate.u(holder);
  }

  @Override
  public void v(RecyclerView.ViewHolder holder) {
    delegate.v(holder);
  }

  @Override
  public void w(RecyclerView.ViewHolder holder) {
    delegate.w(holder);
  }

  /**
   * Observers are registered on the delegate, not on this adapter, so both see the same
   * notifications.
   */
  @Override
  public void x(RecyclerView.AdapterDataObserver observer) {
    delegate.x(observer);
  }

  @Override
  public void z(RecyclerView.AdapterDataObserver observer) {
    delegate.z(observer);
  }
}
