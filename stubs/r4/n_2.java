package r4;

import java.util.Set;

/**
 * Name bridge for kotlin.collections.EmptySet: b is emptySet().
 */
public final class n_2 {
    public static final Set b = kotlin.collections.SetsKt.emptySet();

    private n_2() {
    }
}
