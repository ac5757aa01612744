package app.ui;

import android.widget.TextView;

/**
 * Couples a TextView with the TextLayer it shows. hashCode calls hashCode on both fields, so
 * neither may be null.
 */
public final class PairItem {

    public final TextView tv;

    public final TextLayer layer;

    public PairItem(TextView tv, TextLayer layer) {
        q4.d_2.u(tv, "tv");
        q4.d_2.u(layer, "layer");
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
        return q4.d_2.g(this.tv, item.tv) && q4.d_2.g(this.layer, item.layer);
    }

    @Override
    public final int hashCode() {
        return this.layer.hashCode() + (this.tv.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "PairItem(tv=" + this.tv + ", layer=" + this.layer + ")";
    }
}
