/*
 * Feeds a RecyclerView in one of three modes fixed by kind. With kind 0, each element of items is
 * itself a list, bound as a page whose nested RecyclerView gets a new kind-1 PageAdapter in a
 * three-column grid. With kind 1, ResolveInfo entries are bound as icon-and-label targets, and any
 * other kind binds (name, weight) pairs to two text fields. Creation and binding both switch on
 * kind, so the holder type created matches the cast used when binding.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function1;

import androidx.recyclerview.widget.RecyclerView.Adapter;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import cn.qqpg.miaotoolbox.R;

import com.google.android.material.textfield.TextInputLayout;

import app.ui.InputHolder;
import app.ui.TextChangeWatcher;

import java.util.List;
import java.util.Objects;
import kotlin.Pair;


/*
 * RecyclerView adapter with three modes.
 * <p>
 * kind = 0 --> pages, each holding a nested grid of share targets
 * kind = 1 --> share target items
 * any other kind --> editable name/weight entries
 */
public final class PageAdapter extends Adapter {
    /** Share targets on one page of a share sheet: two rows of its three-column grid. */
    public static final int SHARE_PAGE_SIZE = 6;

    public final int kind;
    /**
     * Element type depends on kind: lists of ResolveInfo for 0, ResolveInfo for 1, and a kotlin
     * Pair of String and Number otherwise.
     */
    public final List items;
    public final Function1 onClick;

    public PageAdapter(List items, final Function1 onClick, int kind) {
        this.items = items;
        this.onClick = onClick;
        this.kind = kind;
    }

    @Override
    public final int getItemCount() {
        switch (this.kind) {
            case 0:
                return this.items.size();
            case 1:
                return this.items.size();
            default:
            case 2:
                return this.items.size();
        }
    }

    @Override
    public final void onBindViewHolder(ViewHolder holder, final int position) {
        switch (this.kind) {
            case 0:
                // Each page shows its share targets in a three-column grid
                final var viewHolder = (GridHolder) holder;
                final var rv = viewHolder.recyclerView;
                Context context = rv.getContext();
                // A fresh GridLayoutManager and nested adapter are set on every bind, because a
                // recycled page holder may still show an earlier page's targets.
                rv.setLayoutManager(new GridLayoutManager(context, 3));
                final var pageItems = (List) this.items.get(position);
                var pageAdapter = new PageAdapter(pageItems, this.onClick, 1);
                rv.setAdapter(pageAdapter);

                break;
            case 1:
                // Bind a share target
                final var holder1 = (ShareTargetHolder) holder;
                ResolveInfo resolveInfo = (ResolveInfo) this.items.get(position);

                context = holder1.itemView.getContext();
                final var packageManager = context.getPackageManager();
                final var icon = resolveInfo.loadIcon(packageManager);
                holder1.icon.setImageDrawable(icon);
                final var label = resolveInfo.loadLabel(packageManager);
                holder1.label.setText(label);

                // The listener is built from this adapter and this position's ResolveInfo, so a
                // recycled row never keeps the previous target's listener.
                final var action = new ClickActionListener(this, 0, resolveInfo);
                holder1.root.setOnClickListener(action);
                break;
            default:
                // Bind an editable name/weight entry
                final var holder2 = (InputHolder) holder;
                final var inputValues = (Pair) this.items.get(position);
                final String name = (String) inputValues.getFirst();
                // Weight may be any Number, and intValue truncates it: Pair("Red", 2.9) shows
                // "Red" and "2".
                final int weight = ((Number) inputValues.getSecond()).intValue();

                // Drop the watchers left over from the previous binding of this holder
                final var nameInput = holder2.textInput;
                // Each field's tag holds the watcher added at its last binding; without removing
                // it, watchers would pile up on a recycled holder and all fire on the setText
                // calls below.
                final Object prevNameListener = nameInput.getTag();
                if (prevNameListener != null)
                    nameInput.removeTextChangedListener((TextWatcher) prevNameListener);

                final var weightInput = holder2.numberInput;
                final Object prevWeightListener = weightInput.getTag();
                if (prevWeightListener != null)
                    weightInput.removeTextChangedListener((TextWatcher) prevWeightListener);

                // Text is set before the new watchers are attached, so filling the fields does not
                // trigger them.
                nameInput.setText(name);
                weightInput.setText(String.valueOf(weight));

                // The two watchers differ only in their last argument, 0 for the name field and 1
                // for the weight field.
                final var nameActionWatcher = new TextChangeWatcher(holder2, this, 0);
                final var weightActionWatcher = new TextChangeWatcher(holder2, this, 1);

                nameInput.addTextChangedListener(nameActionWatcher);
                weightInput.addTextChangedListener(weightActionWatcher);

                // Storing each watcher in its field's tag is what lets the next binding find and
                // remove it.
                nameInput.setTag(nameActionWatcher);
                weightInput.setTag(weightActionWatcher);

                // The name layout's end icon gets a ClickActionListener made from this holder and
                // adapter, replacing any listener set at an earlier binding.
                final var deleteAction = new ClickActionListener(holder2, 9, this);
                holder2.inputLayout.setEndIconOnClickListener(deleteAction);
                break;
        }
    }

    @Override
    public final ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
        // viewType is ignored; kind alone picks the layout, so every holder matches the cast made
        // for the same kind in onBindViewHolder.
        switch (this.kind) {
            case 0:
                // Inflate the page with its nested RecyclerView
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.page_share_targets, parent, false);
                RecyclerView rv = view.findViewById(R.id.rvPage);
                Objects.requireNonNull(rv);
                return new GridHolder(view, rv);
            case 1:
                // Inflate a share target item
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_target, parent, false);
                Objects.requireNonNull(view);
                return new ShareTargetHolder(view);
            default:
                // Inflate the input view
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sector_edit, parent, false);
                Objects.requireNonNull(view);
                var inputLayout = view.findViewById(R.id.tilName);
                var name = view.findViewById(R.id.etName);
                var weight = view.findViewById(R.id.etWeight);
                // The findViewById results are cast here, so item_sector_edit must hold tilName as
                // a TextInputLayout and etName and etWeight as EditTexts.
                return new InputHolder(view, (TextInputLayout) inputLayout, (EditText) name, (EditText) weight);
        }
    }
}
