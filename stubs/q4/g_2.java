package q4;

/**
 * Name bridge for kotlin.Unit: the one value that Java lambdas of the app return.
 */
public final class g_2 {
    public static final g_2 a = new g_2();

    private g_2() {
    }

    @Override
    public String toString() {
        return kotlin.Unit.INSTANCE.toString();
    }
}
