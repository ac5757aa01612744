/*
 * Click handler for TurntableActivity buttons. Kind 0 spins the wheel: it picks a sector at
 * random, weighted by probability, and animates the rotation so the wheel stops on it. Kind 1
 * finishes the screen, and any other kind opens TurntableEditActivity with the title, the sector
 * names and the weights, using request code 2001. During a spin, the activity's spinning flag is
 * set and the button is disabled. SpinEndListener receives the selection holder so it can read the
 * chosen index when the animation ends.
 */
package app.ui;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import app.anim.SpinEndListener;
import com.example.miaotoolbox.TurntableActivity;
import com.example.miaotoolbox.TurntableEditActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlin.random.Random;
import kotlin.jvm.internal.Ref;
import kotlin.collections.CollectionsKt;

public final class TurntableClickListener implements View.OnClickListener {
    public final int kind;
    public final TurntableActivity activity;

    public TurntableClickListener(TurntableActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        TurntableActivity turntableActivity = this.activity;
        switch (kind) {
            case 0: {
                Intrinsics.checkNotNullParameter(turntableActivity, "this$0");
                // The flag guards against a second spin, so taps while the wheel turns do nothing.
                if (!turntableActivity.spinning) {
                    turntableActivity.spinning = true;
                    TextView spinButton = turntableActivity.spinButton;
                    if (spinButton == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("btnSpin");
                        throw null;
                    }
                    spinButton.setEnabled(false);
                    View resultView = turntableActivity.resultView;
                    if (resultView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvResult");
                        throw null;
                    }
                    resultView.setVisibility(View.GONE);
                    Iterator it = turntableActivity.sectors.iterator();
                    double total = 0.0d;
                    while (it.hasNext()) {
                        total += (double) ((Sector) it.next()).probability;
                    }
                    float totalWeight = (float) total;
                    // nextFloat falls in [0,1), so remaining starts below the total. For example,
                    // with probabilities 1, 2, 1 the total is 4; a draw of 0.6 gives 2.4, which
                    // becomes 1.4 after index 0 and -0.6 after index 1, so index 1 is chosen.
                    float remaining = Random.Default.nextFloat() * totalWeight;
                    // If no sector brings remaining down to zero or below, the index stays at the
                    // IntRef's initial 0.
                    Ref.IntRef selected = new Ref.IntRef();
                    int size = turntableActivity.sectors.size();
                    for (int index = 0; index < size; index++) {
                        remaining -= turntableActivity.sectors.get(index).probability;
                        if (remaining <= 0.0f) {
                            selected.element = index;
                            break;
                        }
                    }
                    int selectedIndex = selected.element;
                    // Start angle of the chosen sector; sectors are drawn from the top of the wheel
                    float sectorStart = -90.0f;
                    for (int index = 0; index < selectedIndex; index++) {
                        // Each sector spans probability times 360 divided by the total. With 1, 2,
                        // 1 the spans are 90, 180 and 90 degrees, so index 1 starts at -90 + 90 =
                        // 0.
                        sectorStart += turntableActivity.sectors.get(index).probability * 360.0f / totalWeight;
                    }
                    // Start plus half the span; in the example, 0 + 180 / 2 gives a center of 90.
                    float sectorCenter = turntableActivity.sectors.get(selected.element).probability * 360.0f / totalWeight / 2.0f + sectorStart;
                    float currentAngle = turntableActivity.rotationAngle;
                    // Both angles are brought into [0,360) before subtracting, so extra turns
                    // already in rotationAngle do not matter. In the example, (270 - 90) mod 360 =
                    // 180, minus a current angle of 0, gives a delta of 180.
                    float delta = ((270.0f - sectorCenter) % 360.0f + 360.0f) % 360.0f - (currentAngle % 360.0f + 360.0f) % 360.0f;
                    // Five extra full turns before stopping on the chosen sector
                    float targetAngle = (delta < 0.0f ? delta + 360.0f : delta) + currentAngle + 1800.0f;
                    ValueAnimator animator = ValueAnimator.ofFloat(currentAngle, targetAngle);
                    animator.setDuration(3000);
                    // The deceleration makes the wheel slow down toward the target over the three
                    // seconds.
                    animator.setInterpolator(new DecelerateInterpolator());
                    animator.addUpdateListener(new AnimatedValueListener(2, turntableActivity));
                    // The listener gets the holder rather than the index, and reads
                    // selected.element when the spin ends.
                    animator.addListener(new SpinEndListener(turntableActivity, selected));
                    animator.start();
                    return;
                }
                return;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(turntableActivity, "this$0");
                turntableActivity.finish();
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(turntableActivity, "this$0");
                Intent intent = new Intent(turntableActivity, TurntableEditActivity.class);
                TextView titleView = turntableActivity.titleView;
                if (titleView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvTitle");
                    throw null;
                }
                intent.putExtra("title", titleView.getText().toString());
                List sectors = turntableActivity.sectors;
                // collectionSizeOrDefault sizes the new list to the sector count.
                ArrayList names = new ArrayList(CollectionsKt.collectionSizeOrDefault(sectors, 10));
                Iterator it = sectors.iterator();
                while (it.hasNext()) {
                    names.add(((Sector) it.next()).name);
                }
                // The names keep the sectors' order, so they line up position by position with the
                // weights.
                intent.putExtra("names", (String[]) names.toArray(new String[0]));
                intent.putExtra("weights", turntableActivity.weights);
                // The result comes back to onActivityResult with request code 2001, and the
                // handler there must check that same code.
                turntableActivity.startActivityForResult(intent, 2001);
                return;
            }
        }
    }
}
