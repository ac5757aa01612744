package app.runner;

/**
 * Name bridge: androidx.appcompat.app.AppCompatActivity, through d.m.
 */
public abstract class m extends d.m {
}
