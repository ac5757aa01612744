package androidx.lifecycle;

/**
 * Name bridge for androidx.lifecycle.Observer: a is onChanged.
 */
public interface a0_2 extends Observer<Object> {
    void a(Object value);

    @Override
    default void onChanged(Object value) {
        a(value);
    }
}
