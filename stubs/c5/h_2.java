package c5;

/**
 * Name bridge for kotlin.jvm.internal.Ref.BooleanRef: b is element.
 */
public final class h_2 {
    public boolean b;
}
