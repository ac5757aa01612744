package i5;

/**
 * Name bridge for kotlin.text.StringsKt.toIntOrNull.
 */
public final class f_2 {
    private f_2() {
    }

    public static Integer v0(String text) {
        return kotlin.text.StringsKt.toIntOrNull(text);
    }
}
