package r4;

import java.util.List;

/**
 * Name bridge for kotlin.collections.EmptyList: b is emptyList().
 */
public final class l_2 {
    public static final List b = kotlin.collections.CollectionsKt.emptyList();

    private l_2() {
    }
}
