/*
 * Holds a title plus lists of names and weights, with value equality, hashing and a readable
 * toString over all three fields.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class SavedData {
    public final String title;
    public final List names;
    public final List weights;

    /**
     * The lists are kept by reference. Later changes to them change equals and hashCode results.
     */
    public SavedData(String title, ArrayList names, ArrayList weights) {
        this.title = title;
        this.names = names;
        this.weights = weights;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SavedData)) {
            return false;
        }
        SavedData other = (SavedData) obj;
        // Intrinsics.areEqual is a null-safe equals, so two null titles compare equal.
        if (!Intrinsics.areEqual(this.title, other.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.names, other.names)) {
            return false;
        }
        return Intrinsics.areEqual(this.weights, other.weights);
    }

    @Override
    public final int hashCode() {
        // With field hashes t, n and w this gives 961t + 31n + w. hashCode is called on each field
        // directly.
        return this.weights.hashCode() + ((this.names.hashCode() + (this.title.hashCode() * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "SavedData(title=" + this.title + ", names=" + this.names + ", weights=" + this.weights + ')';
    }
}
