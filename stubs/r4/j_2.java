package r4;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.random.Random;

/**
 * Name bridge for the kotlin.collections.CollectionsKt members the app calls.
 */
public final class j_2 {
    /** Share targets on one page of a share sheet: two rows of its three-column grid. */
    public static final int SHARE_PAGE_SIZE = 6;

    private j_2() {
    }

    /** chunked(list, SHARE_PAGE_SIZE): the pages of a share sheet. */
    public static <T> ArrayList<List<T>> v0(Iterable<T> items) {
        return new ArrayList<>(CollectionsKt.chunked(items, SHARE_PAGE_SIZE));
    }

    public static <T> T w0(List<T> list) {
        return CollectionsKt.firstOrNull(list);
    }

    public static <T> T x0(List<T> list, int index) {
        return CollectionsKt.getOrNull(list, index);
    }

    /** joinToString(separator, transform = transform); the other arguments keep their defaults. */
    public static <T> String y0(Iterable<T> items, CharSequence separator, CharSequence prefix, CharSequence postfix, Function1<? super T, ? extends CharSequence> transform, int mask) {
        return CollectionsKt.joinToString(items, separator, "", "", -1, "...", transform);
    }

    public static <T> T z0(List<T> list) {
        return CollectionsKt.last(list);
    }

    public static <T> T A0(Collection<T> items, Random random) {
        return CollectionsKt.random(items, random);
    }

    public static <T> List<T> B0(Iterable<T> items, Comparator<? super T> comparator) {
        return CollectionsKt.sortedWith(items, comparator);
    }

    public static int[] D0(Collection<Integer> items) {
        return CollectionsKt.toIntArray(items);
    }

    public static <T> Set<T> F0(Iterable<T> items) {
        return CollectionsKt.toSet(items);
    }
}
