package q4;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.io.ByteStreamsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Name bridge for the Kotlin runtime members the app calls: kotlin.jvm.internal.Intrinsics,
 * kotlin.collections.CollectionsKt.listOf and kotlin.io.ByteStreamsKt.copyTo.
 */
public final class d_2 {
    private d_2() {
    }

    public static void u(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void t(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void r(Object value) {
        Intrinsics.checkNotNull(value);
    }

    public static boolean g(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    public static void f0(String propertyName) {
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }

    public static int v(int first, int second) {
        return Intrinsics.compare(first, second);
    }

    public static <T> List<T> H(T... elements) {
        return CollectionsKt.listOf(elements);
    }

    public static long x(InputStream in, OutputStream out, int bufferSize) {
        return ByteStreamsKt.copyTo(in, out, bufferSize);
    }
}
