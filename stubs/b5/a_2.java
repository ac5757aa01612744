package b5;

/**
 * Name bridge for kotlin.jvm.functions.Function0: a is invoke.
 */
public interface a_2<R> extends kotlin.jvm.functions.Function0<R> {
    R a();

    @Override
    default R invoke() {
        return a();
    }
}
