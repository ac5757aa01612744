/*
 * Pairs a TextView with a TextLayer as a value. Both must be non-null, which the constructor
 * enforces by throwing, and equals, hashCode and toString cover both fields.
 */
package app.ui;

import android.widget.TextView;
import kotlin.jvm.internal.Intrinsics;

public final class PairItem {

    public final TextView tv;

    public final TextLayer layer;

    public PairItem(TextView tv, TextLayer layer) {
        Intrinsics.checkNotNullParameter(tv, "tv");
        Intrinsics.checkNotNullParameter(layer, "layer");
        this.tv = tv;
        this.layer = layer;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PairItem)) {
            return false;
        }
        PairItem item = (PairItem) other;
        // TextView inherits identity equals from Object, so two pairs match only when they hold
        // the very same view object and layers that are equal.
        return Intrinsics.areEqual(this.tv, item.tv) && Intrinsics.areEqual(this.layer, item.layer);
    }

    @Override
    public final int hashCode() {
        // Computes tv.hashCode()*31 + layer.hashCode(), with overflow wrapping silently.
        return this.layer.hashCode() + (this.tv.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "PairItem(tv=" + this.tv + ", layer=" + this.layer + ")";
    }
}
