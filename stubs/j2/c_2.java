package j2;

/**
 * Name bridge for the colour picker's OnColorChangedListener: a is onColorChanged.
 */
public interface c_2 {
    void a(int color);
}
