package c1;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Name bridge for androidx.recyclerview.widget.RecyclerView.Adapter: a, h and i are
 * getItemCount, onBindViewHolder and onCreateViewHolder; d, e and f notify a full, one-item and
 * removal change; a.c and a.d notify a range change and an insertion.
 */
public abstract class g0_2 extends RecyclerView.Adapter<i1_2> {
    public final Notifier a = new Notifier();

    public abstract int a();

    public abstract void h(i1_2 holder, int position);

    public abstract i1_2 i(RecyclerView parent, int viewType);

    @Override
    public final int getItemCount() {
        return a();
    }

    @Override
    public final void onBindViewHolder(i1_2 holder, int position) {
        h(holder, position);
    }

    @Override
    public final i1_2 onCreateViewHolder(ViewGroup parent, int viewType) {
        return i((RecyclerView) parent, viewType);
    }

    public final void d() {
        notifyDataSetChanged();
    }

    public final void e(int position) {
        notifyItemChanged(position);
    }

    public final void f(int position) {
        notifyItemRemoved(position);
    }

    public final class Notifier {
        public final void c(int start, int count) {
            notifyItemRangeChanged(start, count);
        }

        public final void d(int position) {
            notifyItemInserted(position);
        }
    }
}
