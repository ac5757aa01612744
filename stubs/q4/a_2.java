package q4;

/**
 * Name bridge for kotlin.Pair: b is first, c is second.
 */
public final class a_2 {
    public final Object b;
    public final Object c;

    public a_2(Object first, Object second) {
        this.b = first;
        this.c = second;
    }
}
