package intrinsics;

import java.io.InputStream;
import java.io.OutputStream;

import kotlin.collections.CollectionsKt;
import kotlin.io.ByteStreamsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Name bridge for the Kotlin runtime members the CSV converter calls: kotlin.jvm.internal.Intrinsics,
 * kotlin.io.ByteStreamsKt.copyTo/readBytes and kotlin.collections.CollectionsKt.throwIndexOverflow.
 */
public final class IntrinsicsKt {
    private IntrinsicsKt() {
    }

    public static void checkNotNullParameter(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void checkNotNullExpressionValue(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void throwUninitializedPropertyAccessException(String propertyName) {
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }

    public static long copyTo(InputStream in, OutputStream out, int bufferSize) {
        return ByteStreamsKt.copyTo(in, out, bufferSize);
    }

    public static byte[] readBytes(InputStream in) {
        return ByteStreamsKt.readBytes(in);
    }

    public static void throwIndexOverflow() {
        CollectionsKt.throwIndexOverflow();
    }
}
