package c5;

/**
 * Name bridge for kotlin.jvm.internal.Lambda.
 */
public abstract class f_2<R> extends kotlin.jvm.internal.Lambda<R> {
    public f_2(int arity) {
        super(arity);
    }
}
