package app.lists;

import java.util.Collection;

import kotlin.collections.CollectionsKt;

/**
 * Name bridge for kotlin.collections.CollectionsKt.toIntArray.
 */
public final class ListHelpers {
    private ListHelpers() {
    }

    public static int[] toIntArray(Collection<Integer> items) {
        return CollectionsKt.toIntArray(items);
    }
}
