package app.lists;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Name bridge for kotlin.collections.EmptyList: INSTANCE is emptyList().
 */
public final class EmptyItems {
    public static final List INSTANCE = CollectionsKt.emptyList();

    private EmptyItems() {
    }
}
