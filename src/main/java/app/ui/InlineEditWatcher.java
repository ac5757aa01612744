package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;


import com.example.miaotoolbox.DragTextActivity;
import kotlin.collections.CollectionsKt;

/**
 * Watches the text editor's inline input (kind 1): each change goes at once into the edited layer
 * (PosterSettings.items[editingIndex]) and into that layer's view.
 */
public final class InlineEditWatcher implements TextWatcher {
    public final Object owner;
    public final int kind;

    public InlineEditWatcher(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        DragTextActivity activity = (DragTextActivity) owner;
        int index = activity.editingIndex;
        if (index < 0 || index >= PosterSettings.items.size()) {
            return;
        }
        String text = String.valueOf(editable);
        PosterSettings.items.get(index).text = text;
        TextView view = CollectionsKt.getOrNull(activity.textViews, index);
        if (view != null) {
            view.setText(text);
        }
    }
}
