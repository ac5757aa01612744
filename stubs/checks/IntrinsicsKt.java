package checks;

import kotlin.jvm.internal.Intrinsics;

/**
 * Name bridge for kotlin.jvm.internal.Intrinsics: checkNotNullParameter and
 * throwUninitializedPropertyAccessException (here throwUninitializedProperty).
 */
public final class IntrinsicsKt {
    private IntrinsicsKt() {
    }

    public static void checkNotNullParameter(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void throwUninitializedProperty(String propertyName) {
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }
}
