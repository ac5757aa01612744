package app.lists;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.List;

/**
 * Name bridge for Kotlin's ArrayAsCollection (values, isVarargs): the array as a fixed-size list,
 * handed on to Arrays.asList.
 */
public final class ArrayCollection<T> extends AbstractList<T> {
    private final List<T> values;

    public ArrayCollection(T[] values, boolean isVarargs) {
        this.values = Arrays.asList(values);
    }

    @Override
    public T get(int index) {
        return values.get(index);
    }

    @Override
    public int size() {
        return values.size();
    }
}
