/*
 * Zero-argument Kotlin function object whose invoke always returns Unit; the constructor discards
 * kind, so Zero and One behave the same.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ConstantAction extends Lambda implements Function0 {
    public static final ConstantAction Zero = new ConstantAction(0);
    public static final ConstantAction One = new ConstantAction(1);

    public ConstantAction(int kind) {
        super(0);
    }

    public final Object invoke() {
        return Unit.INSTANCE;
    }
}
