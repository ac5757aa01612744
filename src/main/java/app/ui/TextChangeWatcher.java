/*
 * Text watcher that copies a row's edit into PageAdapter.items, whose entries are Pairs holding
 * text first and an Integer second. Mode 0 replaces the text half at the holder's current binding
 * position. Any other mode replaces the number half. Each watcher keeps the other half of the Pair
 * intact. Only afterTextChanged does any work; the other two callbacks are empty.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.recyclerview.widget.RecyclerView;

import unnamed.PageAdapter;
import kotlin.Pair;
import kotlin.text.StringsKt;
import java.util.List;

public final class TextChangeWatcher implements TextWatcher {

    public final int mode;

    public final InputHolder holder;

    public final PageAdapter adapter;

    public TextChangeWatcher(InputHolder holder, PageAdapter adapter, int mode) {
        this.mode = mode;
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        PageAdapter pageAdapter = this.adapter;
        InputHolder inputHolder = this.holder;
        switch (mode) {
            case 0:
                // The position is read at edit time, not at construction, so it follows the row
                // when items above it are added or removed.
                int position = inputHolder.getBindingAdapterPosition();
                // NO_POSITION means the row has no position, so the edit is dropped.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                List list = this.adapter.items;
                // A null editable stores empty text rather than null.
                String text = "";
                if (editable != null) {
                    String typed = editable.toString();
                    if (typed != null) {
                        text = typed;
                    }
                }
                // Pairs are replaced whole; the old pair's second value is carried into the new
                // one, so only the text changes.
                list.set(position, new Pair(text, ((Pair) pageAdapter.items.get(position)).getSecond()));
                return;
            default:
                int position2 = inputHolder.getBindingAdapterPosition();
                if (position2 == RecyclerView.NO_POSITION) {
                    return;
                }
                String text2 = editable != null ? editable.toString() : null;
                // Falls back to 1 when the text is missing or not a number
                Integer parseOrNull = text2 != null ? StringsKt.toIntOrNull(text2) : null;
                // For example, typing "12" stores 12, while clearing the field or typing "-"
                // stores 1.
                pageAdapter.items.set(position2, new Pair(((Pair) pageAdapter.items.get(position2)).getFirst(), Integer.valueOf(parseOrNull != null ? parseOrNull.intValue() : 1)));
                return;
        }
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
