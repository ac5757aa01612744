/*
 * Serves as a dialog button listener for two unrelated choices. Mode 0 deletes an imported font
 * file and drops its entry from the activity's font-name map. If that font is the applied one, it
 * also resets the shared poster settings and the stored font state, then reloads the font list.
 * Any other mode saves a chosen default page to preferences, shows its display name and confirms
 * with a toast. The three object fields hold different types per mode and are cast inside onClick.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqpg.miaotoolbox.R;

import com.example.miaotoolbox.LocalFontActivity;
import com.example.miaotoolbox.MineActivity;

import java.io.File;
import java.io.Serializable;

import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;


public final class FontDeleteOrDefaultPageListener implements DialogInterface.OnClickListener {
    /**
     * With 0, target is a File, payload the LocalFontActivity and label the size text; with any
     * other value, target is the MineActivity, payload the stored page values and label the
     * display names.
     */
    public final int mode;
    public final Object target;
    public final Object payload;
    public final Serializable label;

    public FontDeleteOrDefaultPageListener(Object target, Object payload, Serializable label, int mode) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
        this.label = label;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0: {
                File file = (File) this.target;
                LocalFontActivity fontActivity = (LocalFontActivity) payload;
                String fileSizeStr = (String) this.label;
                Intrinsics.checkNotNullParameter(fontActivity, "this$0");
                Intrinsics.checkNotNullParameter(fileSizeStr, "$fileSizeStr");
                // On success the map entry keyed by the file name is removed and written back only
                // if it exists, so a font with no recorded name skips the write.
                if (file.delete()) {
                    String fileName = file.getName();
                    Intrinsics.checkNotNullExpressionValue(fileName, "getName(...)");
                    JSONObject meta = LocalFontActivity.readFontNameMap(fontActivity);
                    if (meta.has(fileName)) {
                        meta.remove(fileName);
                        LocalFontActivity.writeFontNameMap(fontActivity, meta);
                    }
                    Toast.makeText(fontActivity, "已删除，释放了 " + fileSizeStr + " 空间", Toast.LENGTH_SHORT).show();
                    // If the deleted font is the applied one, compared by absolute path, settings
                    // reset. fontPath becomes null, fontResId 0, and every layer's font is
                    // cleared. Then a refresh runs and font_state stops marking a local font.
                    if (Intrinsics.areEqual(PosterSettings.fontPath, file.getAbsolutePath())) {
                        PosterSettings.fontPath = null;
                        PosterSettings.fontResId = 0;
                        for (TextLayer tmpLayer : PosterSettings.items) {
                            tmpLayer.fontPath = null;
                            tmpLayer.fontResId = 0;
                        }
                        PosterSettings.notifyRefresh();
                        fontActivity.getApplicationContext().getSharedPreferences("font_state", Context.MODE_PRIVATE).edit().putBoolean("is_local", false).remove("applied_local_name").apply();
                    }
                    // Runs whether or not the applied font matched, so the list is rebuilt after
                    // every successful delete.
                    fontActivity.loadImportedFonts();
                } else {
                    // The file could not be deleted right away; move it aside so it is freed later
                    File tempFile = new File(file.getParentFile(), "trash_" + System.currentTimeMillis() + "_" + file.getName());
                    // If the rename also fails, the map, the settings and the list stay as they
                    // were, and only a failure toast shows.
                    if (!file.renameTo(tempFile)) {
                        Toast.makeText(fontActivity, "删除失败", Toast.LENGTH_SHORT).show();
                    } else {
                        // The File object still holds the original path after renameTo, so getName
                        // and getAbsolutePath still match the map key and the applied path.
                        String fileName2 = file.getName();
                        Intrinsics.checkNotNullExpressionValue(fileName2, "getName(...)");
                        JSONObject meta2 = LocalFontActivity.readFontNameMap(fontActivity);
                        if (meta2.has(fileName2)) {
                            meta2.remove(fileName2);
                            LocalFontActivity.writeFontNameMap(fontActivity, meta2);
                        }
                        Toast.makeText(fontActivity, "已移除，空间将在重启 App 后释放", Toast.LENGTH_SHORT).show();
                        if (Intrinsics.areEqual(PosterSettings.fontPath, file.getAbsolutePath())) {
                            PosterSettings.fontPath = null;
                            PosterSettings.fontResId = 0;
                            for (TextLayer tmpLayer2 : PosterSettings.items) {
                                tmpLayer2.fontPath = null;
                                tmpLayer2.fontResId = 0;
                            }
                            PosterSettings.notifyRefresh();
                            fontActivity.getApplicationContext().getSharedPreferences("font_state", Context.MODE_PRIVATE).edit().putBoolean("is_local", false).remove("applied_local_name").apply();
                        }
                        fontActivity.loadImportedFonts();
                    }
                }
                // Every path of mode 0 dismisses the dialog, including both failures.
                dialog.dismiss();
                break;
            }
            default: {
                MineActivity mineActivity = (MineActivity) this.target;
                String[] values = (String[]) this.payload;
                String[] pages = (String[]) this.label;
                Intrinsics.checkNotNullParameter(mineActivity, "this$0");
                Intrinsics.checkNotNullParameter(values, "$values");
                Intrinsics.checkNotNullParameter(pages, "$pages");
                // The index which is used on both arrays, so values and pages must be parallel:
                // with values {"a","b"} and pages {"A","B"}, choosing item 1 stores "b" and shows
                // "B".
                String page = values[which];
                Intrinsics.checkNotNullParameter(page, "page");
                // The choice is stored under the key page in the default_page preferences with
                // apply, which writes asynchronously; the label and toast update at once.
                mineActivity.getSharedPreferences("default_page", Context.MODE_PRIVATE).edit().putString("page", page).apply();
                ((TextView) mineActivity.findViewById(R.id.tvCurrentDefaultPage)).setText(pages[which]);
                Toast.makeText(mineActivity, "已设为默认：" + pages[which], Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                break;
            }
        }
    }
}
