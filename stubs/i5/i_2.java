package i5;

/**
 * Name bridge for kotlin.text.StringsKt.take.
 */
public final class i_2 {
    private i_2() {
    }

    public static String V0(String text, int n) {
        return kotlin.text.StringsKt.take(text, n);
    }
}
