package f5;

/**
 * Name bridge for kotlin.ranges.IntProgression: b is first, c is last.
 */
public class a_2 {
    public final int b;
    public final int c;

    public a_2(int first, int last) {
        this.b = first;
        this.c = last;
    }
}
