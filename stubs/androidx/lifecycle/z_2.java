package androidx.lifecycle;

/**
 * Name bridge for androidx.lifecycle.MutableLiveData: d is observe, g is setValue.
 */
public class z_2 extends MutableLiveData<Object> {
    public final void d(LifecycleOwner owner, a0_2 observer) {
        observe(owner, observer);
    }

    public final void g(Object value) {
        setValue(value);
    }
}
