package b5;

/**
 * Name bridge for kotlin.jvm.functions.Function1: c is invoke.
 */
public interface l_2<P, R> extends kotlin.jvm.functions.Function1<P, R> {
    R c(P value);

    @Override
    default R invoke(P value) {
        return c(value);
    }
}
