/*
 * Button handlers for TurntableEditActivity, chosen by action code. Code 0 appends a default
 * sector to the activity's shared sectors list, then updates the adapter and scrolls the list to
 * it. Code 1 validates that same list and returns it to the caller as an Intent result. Any other
 * code just closes the screen. Each sector is a Pair of a name and an integer weight.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.example.miaotoolbox.TurntableEditActivity;

import java.util.ArrayList;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlin.text.StringsKt;

public final class TurntableEditListener implements View.OnClickListener {
    public final int action;
    public final TurntableEditActivity activity;

    public TurntableEditListener(TurntableEditActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                // A new sector gets a non-blank placeholder name and weight 1, so it passes code
                // 1's validity check unless it is edited to a blank name or a weight of 0.
                this.activity.sectors.add(new Pair("新扇形", Integer.valueOf(1)));
                unnamed.PageAdapter adapter = this.activity.sectorAdapter;
                if (adapter != null) {
                    // The insert is reported at the last index, which matches the add above. The
                    // list then scrolls there so the new row is visible.
                    adapter.notifyItemInserted(this.activity.sectors.size() - 1);
                    RecyclerView sectorList = this.activity.sectorList;
                    if (sectorList == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("rvSectors");
                        throw null;
                    }
                    sectorList.scrollToPosition(this.activity.sectors.size() - 1);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                throw null;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                EditText etTitle = this.activity.titleEdit;
                if (etTitle != null) {
                    // The title is trimmed, and an empty or all-space title falls back to a
                    // default text.
                    String title = StringsKt.trim(etTitle.getText().toString()).toString();
                    if (title.length() == 0) {
                        title = "做个决定";
                    }
                    ArrayList sectors = this.activity.sectors;
                    ArrayList validSectors = new ArrayList<>();
                    // Keeps only sectors with a non-blank name and a weight above 0, in their
                    // original order. Other sectors are dropped silently rather than reported.
                    for (Object sector : sectors) {
                        Pair pair = (Pair) sector;
                        if (!StringsKt.isBlank((CharSequence) pair.getFirst()) && ((Number) pair.getSecond()).intValue() > 0) {
                            validSectors.add(sector);
                        }
                    }
                    // With fewer than two valid sectors, a toast is shown and the method returns,
                    // leaving the screen open with no result set.
                    if (validSectors.size() < 2) {
                        Toast.makeText(this.activity, "至少 2 个有效扇形（名称非空、权重 ≥ 1）", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The total is at least 2 here, because two or more weights of at least 1 each
                    // survived the filter, so the divisions below never divide by zero.
                    int totalWeight = 0;
                    for (Pair sector : (ArrayList<Pair>) validSectors) {
                        totalWeight += ((Number) sector.getSecond()).intValue();
                    }
                    // Labels, probabilities and weights are all built from the same filtered list
                    // in the same order, so index i in each array describes one sector.
                    ArrayList labelList = new ArrayList(CollectionsKt.collectionSizeOrDefault(validSectors, 10));
                    for (Pair sector : (ArrayList<Pair>) validSectors) {
                        labelList.add((String) sector.getFirst());
                    }
                    String[] labels = (String[]) labelList.toArray(new String[0]);
                    ArrayList probList = new ArrayList(CollectionsKt.collectionSizeOrDefault(validSectors, 10));
                    for (Pair sector : (ArrayList<Pair>) validSectors) {
                        // Each probability is the sector's weight over the total. For example,
                        // weights 1, 1 and 2 give a total of 4 and probabilities 0.25, 0.25 and
                        // 0.5, which sum to about 1 as floats.
                        probList.add(Float.valueOf(((float) ((Number) sector.getSecond()).intValue()) / ((float) totalWeight)));
                    }
                    float[] probs = new float[probList.size()];
                    int index = 0;
                    for (Object prob : probList) {
                        probs[index] = ((Number) prob).floatValue();
                        index++;
                    }
                    ArrayList weightList = new ArrayList(CollectionsKt.collectionSizeOrDefault(validSectors, 10));
                    for (Pair sector : (ArrayList<Pair>) validSectors) {
                        weightList.add(Integer.valueOf(((Number) sector.getSecond()).intValue()));
                    }
                    // Raw weights are sent alongside the probabilities, so the caller receives
                    // both the integer weights and their normalized form.
                    int[] weights = CollectionsKt.toIntArray(weightList);
                    Intent data = new Intent();
                    data.putExtra("title", title);
                    data.putExtra("names", labels);
                    data.putExtra("probs", probs);
                    data.putExtra("weights", weights);
                    // The default branch finishes without setting any result.
                    this.activity.setResult(Activity.RESULT_OK, data);
                    this.activity.finish();
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("etTitle");
                throw null;
            }
            default: {
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                this.activity.finish();
                return;
            }
        }
    }
}
