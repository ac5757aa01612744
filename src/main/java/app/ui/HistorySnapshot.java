/*
 * Holds a list of layers and a global text color as one value, with equality, hashing and text
 * form built from both fields. Two snapshots are equal when their lists are equal element by
 * element and their colors match, and the hash combines them as layers.hashCode() * 31 + color.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;


public final class HistorySnapshot {
    public final List layers;
    public final int globalTextColor;

    public HistorySnapshot(ArrayList layers, int globalTextColor) {
        this.layers = layers;
        this.globalTextColor = globalTextColor;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof HistorySnapshot other2)) {
            return false;
        }
        return Intrinsics.areEqual(this.layers, other2.layers) && this.globalTextColor == other2.globalTextColor;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.globalTextColor) + (this.layers.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "HistorySnapshot(layers=" + this.layers + ", globalTextColor=" + this.globalTextColor + ")";
    }
}
