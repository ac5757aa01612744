/*
 * Click handler shared by the random-call screen's buttons. It reads and writes the activity's
 * fields directly: autoMode, showIndex, running, generation, intervalMillis and names. In
 * automatic mode it starts the handler-driven roll by posting nextRunnable, then schedules two
 * RandomCallTask steps that share one roll id. In manual mode it picks and shows one name at once.
 */
package app.ui;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.example.miaotoolbox.RandomCallActivity;
import kotlin.collections.CollectionsKt;
import kotlin.random.Random;
import android.widget.TextView;

/**
 * kind 0 finishes, 1 and 2 set the mode, 3 toggles showIndex, 4 opens the file picker, and any
 * other value starts a call.
 */
public final class RandomCallClickListener implements View.OnClickListener{

    public final int kind;
    public final RandomCallActivity activity;

    public RandomCallClickListener(int kind, RandomCallActivity activity){
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        RandomCallActivity randomCallActivity = activity;
        switch (kind){
            case 0:
                randomCallActivity.finish();
                break;
            case 1:// automatic mode
                randomCallActivity.setAutoMode(true);
                break;
            case 2:// manual mode
                randomCallActivity.setAutoMode(false);
                break;
            case 3: {
                // The new value is computed from the activity's flag, not the adapter's, and
                // written back to the activity first.
                boolean enabled = !randomCallActivity.showIndex;
                randomCallActivity.showIndex = enabled;
                NameTagAdapter tagAdapter = randomCallActivity.tagAdapter;
                // Refresh only on an actual change. With no tagAdapter, the flag and button are
                // still updated.
                if (tagAdapter != null && tagAdapter.showIndex != enabled) {
                    tagAdapter.showIndex = enabled;
                    tagAdapter.notifyDataSetChanged();
                }
                // Runs on every toggle, including when no adapter exists yet.
                randomCallActivity.updateIndexButton();
                break;
            }
            case 4: {// pick a name list file
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // The chosen file comes back through the activity's onActivityResult under request
                // code 1001.
                randomCallActivity.startActivityForResult(intent, 1001);
                break;
            }
            default: {
                // An empty list only shows a prompt. running, generation and the start button are
                // left untouched.
                if (randomCallActivity.names.isEmpty()) {
                    Toast.makeText(randomCallActivity, "请上传名单", Toast.LENGTH_SHORT).show();
                } else if (randomCallActivity.autoMode) {
                    // The start button is disabled and the step interval reset to 60 ms before the
                    // first nextRunnable is posted.
                    randomCallActivity.running = true;
                    TextView startButton = activity.btnStart;
                    startButton.setEnabled(false);
                    randomCallActivity.intervalMillis = 60L;
                    Handler handler = randomCallActivity.handler;
                    handler.post(randomCallActivity.nextRunnable);
                    // Each automatic roll takes the next generation number and hands it to both
                    // scheduled tasks.
                    int rollId = randomCallActivity.generation + 1;
                    randomCallActivity.generation = rollId;
                    // roll longer for bigger lists, between 1.2 and 2.8 seconds
                    long duration = randomCallActivity.names.size() * 8L + 1000;
                    if (duration < 1200L) {
                        duration = 1200L;
                    } else if (duration > 2800L) {
                        duration = 2800L;
                    }
                    Log.d("RandomCall",
                            "自动点名: " + randomCallActivity.names.size() + " 人, 滚动 " + duration + "ms");
                    // Task kind 1 runs 400 ms before task kind 2. Because duration is at least
                    // 1200, the zero floor is never reached.
                    long slowDownDelay = duration - 400;
                    handler.postDelayed(new RandomCallTask(rollId, randomCallActivity, 1), slowDownDelay < 0L ? 0L : slowDownDelay);
                    handler.postDelayed(new RandomCallTask(rollId, randomCallActivity, 2), duration);
                } else {
                    // Chosen uniformly from names with Kotlin's default Random. The same name can
                    // come up twice in a row.
                    String name = (String) CollectionsKt.random(randomCallActivity.names, Random.Default);
                    TextView nameView = activity.tvName;
                    nameView.setText(name);
                    randomCallActivity.pulseName();
                    randomCallActivity.highlightName(name);
                }
                break;
            }
        }
    }


}
