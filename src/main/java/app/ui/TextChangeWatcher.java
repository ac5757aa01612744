package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.List;

import unnamed.PageAdapter;
import kotlin.Pair;
import kotlin.text.StringsKt;

/**
 * Mode 0 writes the text field into the row's item, and any other mode writes the number field;
 * each replaces the item while keeping its other field.
 */
public final class TextChangeWatcher implements TextWatcher {

    public final int mode;

    public final InputHolder holder;

    public final PageAdapter adapter;

    public TextChangeWatcher(InputHolder inputHolder, PageAdapter pageAdapter, int i) {
        this.mode = i;
        this.holder = inputHolder;
        this.adapter = pageAdapter;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        int i = this.mode;
        PageAdapter pageAdapter = this.adapter;
        InputHolder inputHolder = this.holder;
        switch (i) {
            case 0:
                int position = inputHolder.getBindingAdapterPosition();
                // -1 means the row has no position, so the edit is dropped.
                if (position == -1) {
                    return;
                }
                List list = pageAdapter.items;
                // A null editable is stored as an empty string.
                String str = "";
                if (editable != null) {
                    String obj = editable.toString();
                    if (obj != null) {
                        str = obj;
                    }
                }
                list.set(position, new Pair(str, ((Pair) pageAdapter.items.get(position)).getSecond()));
                return;
            default:
                int position2 = inputHolder.getBindingAdapterPosition();
                if (position2 == -1) {
                    return;
                }
                String obj2 = editable != null ? editable.toString() : null;
                // Falls back to 1 when the text is missing or not a number
                Integer parseOrNull = obj2 != null ? StringsKt.toIntOrNull(obj2) : null;
                // A null text stores 1.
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
