package a5;

import java.io.File;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.io.FilesKt;

/**
 * Name bridge for kotlin.collections.MapsKt.mapOf and the kotlin.io.FilesKt members the app
 * calls.
 */
public final class c_2 {
    private c_2() {
    }

    public static Map z1(q4.a_2[] pairs) {
        Pair[] converted = new Pair[pairs.length];
        for (int i = 0; i < pairs.length; i++) {
            converted[i] = new Pair(pairs[i].b, pairs[i].c);
        }
        return MapsKt.mapOf(converted);
    }

    public static String x1(File file) {
        return FilesKt.getExtension(file);
    }

    public static String y1(File file) {
        return FilesKt.getNameWithoutExtension(file);
    }

    public static File w1(File source, File target) {
        return FilesKt.copyTo(source, target, false, 8192);
    }
}
