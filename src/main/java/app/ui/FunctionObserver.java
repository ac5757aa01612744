package app.ui;

/**
 * Forwards each observed value to the wrapped handler.
 */
public final class FunctionObserver implements androidx.lifecycle.a0_2 {
    public final b5.l_2 function;

    public FunctionObserver(MainActivityHandler function) {
        this.function = function;
    }

    @Override
    public final void a(Object value) {
        this.function.c(value);
    }

    /**
     * Two wrappers around equal functions compare equal, and hashCode matches that rule.
     */
    @Override
    public final boolean equals(Object other) {
        boolean equal = false;
        if (other instanceof androidx.lifecycle.a0_2) {
            if (other instanceof FunctionObserver) {
                equal = q4.d_2.g(this.function, ((FunctionObserver) other).function);
            }
        }
        return equal;
    }

    @Override
    public final int hashCode() {
        return this.function.hashCode();
    }
}
