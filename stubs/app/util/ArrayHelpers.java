package app.util;

import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

/**
 * Name bridge for the kotlin.collections members the wheel calls: sizeHint is
 * collectionSizeOrDefault(10), toList is ArraysKt.toList.
 */
public final class ArrayHelpers {
    private ArrayHelpers() {
    }

    public static int sizeHint(Iterable<?> items) {
        return CollectionsKt.collectionSizeOrDefault(items, 10);
    }

    public static List<Integer> toList(int[] values) {
        return ArraysKt.toList(values);
    }
}
