package c5;

/**
 * Name bridge for kotlin.jvm.internal.Ref.IntRef: b is element.
 */
public final class i_2 {
    public int b;
}
