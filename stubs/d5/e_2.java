package d5;

import kotlin.random.PlatformRandomKt;
import kotlin.random.Random;

/**
 * Name bridge for kotlin.random.Random.Default: b is the default random, c.d() the same as a
 * java.util.Random.
 */
public final class e_2 {
    public static final Random b = Random.Default;
    public static final Source c = new Source();

    private e_2() {
    }

    public static final class Source {
        public final java.util.Random d() {
            return PlatformRandomKt.asJavaRandom(b);
        }
    }
}
