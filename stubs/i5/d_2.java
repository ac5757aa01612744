package i5;

import java.util.Comparator;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

/**
 * Name bridge for the kotlin.collections ArraysKt and CollectionsKt members the app calls.
 */
public final class d_2 {
    private d_2() {
    }

    public static int i0(Iterable<?> iterable) {
        return CollectionsKt.collectionSizeOrDefault(iterable, 10);
    }

    public static <T> int o0(T[] array, T element) {
        return ArraysKt.indexOf(array, element);
    }

    public static String p0(byte[] bytes, Function1<? super Byte, ? extends CharSequence> transform) {
        return ArraysKt.joinToString(bytes, "", "", "", -1, "...", transform);
    }

    public static <T> List<T> s0(T[] array, Comparator<? super T> comparator) {
        return ArraysKt.sortedWith(array, comparator);
    }
}
