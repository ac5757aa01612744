package app.runner;

/**
 * Name bridge: androidx.appcompat.app.AppCompatActivity, through d.m.
 */
public abstract class ActivityHost extends d.m {
}
