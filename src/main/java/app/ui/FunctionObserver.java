/*
 * LiveData observer that passes each new value to a wrapped MainActivityHandler. equals and
 * hashCode are based on the wrapped function, so two wrappers around the same handler count as one
 * observer.
 */
package app.ui;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import androidx.lifecycle.Observer;
public final class FunctionObserver implements Observer {
    public final Function1 function;

    public FunctionObserver(MainActivityHandler function) {
        this.function = function;
    }

    @Override
    public final void onChanged(Object value) {
        this.function.invoke(value);
    }

    @Override
    public final boolean equals(Object other) {
        boolean equal = false;
        // Anything that is not a FunctionObserver, whether or not it is an Observer, compares
        // unequal.
        if (other instanceof Observer) {
            if (other instanceof FunctionObserver) {
                equal = Intrinsics.areEqual(this.function, ((FunctionObserver) other).function);
            }
        }
        return equal;
    }

    @Override
    public final int hashCode() {
        return this.function.hashCode();
    }
}
