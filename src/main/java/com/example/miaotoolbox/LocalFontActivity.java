/*
 * Manages the fonts stored in the app's private custom_fonts directory. onCreate first reconciles
 * the font name map JSON and the font_state preferences with the files that still exist. If
 * PosterSettings.fontPath is unset, it restores the applied font from those preferences, then
 * wires the buttons and calls loadImportedFonts. That method rebuilds llImportedFonts each time,
 * adding a size summary and one card per loadable font, with a badge on the card whose absolute
 * path equals PosterSettings.fontPath. Static helpers hash files, format sizes and read or write
 * the name map, while buildDisplayFileName and isFileInDownloads look up export names and existing
 * copies.
 */
package com.example.miaotoolbox;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;

import androidx.activity.result.contract.ActivityResultContracts;

import cn.qqpg.miaotoolbox.R;

import format.DigestFormat;

import app.ui.FontFileFilter;
import app.ui.ItemLongClickListener;
import app.ui.LocalFontClickListener;
import app.ui.PosterSettings;
import app.ui.ResultDispatcher;
import app.ui.TextLayer;


import unnamed.ClickActionListener;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import kotlin.io.FilesKt;
import kotlin.text.Charsets;

import org.json.JSONException;
import org.json.JSONObject;
import androidx.appcompat.app.AppCompatActivity;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import app.view.sort.ItemOrderComparator;

/**
 * 本地字体管理
 */
public final class LocalFontActivity extends AppCompatActivity {

    public static final int DEFAULT_INDEX = 0;
    /**
     * Registered during construction so it is in place before the activity starts, as
     * registerForActivityResult requires; its results go to a ResultDispatcher bound to this
     * activity.
     */
    public final ActivityResultLauncher fontPickerLauncher;
    public LinearLayout llImportedFonts;

    public LocalFontActivity() {
        final ResultDispatcher callback = new ResultDispatcher(0, this);
        this.fontPickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), callback);
    }

    /**
     * Streams the file through SHA-256 in 8 KB chunks and joins the digest bytes with no separator
     * and no length limit (-1), so every byte appears in the result. Any failure, such as a
     * missing or unreadable file, is logged and gives null rather than an exception.
     */
    public static String computeSha256(File file) {
        try {
            final MessageDigest digest = MessageDigest.getInstance("SHA-256");
            try (FileInputStream fis = new FileInputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                // read returns -1 at end of file, which ends the loop; the buffer is never empty,
                // so 0 does not occur mid-file.
                while ((read = fis.read(buffer)) > 0) {
                    digest.update(buffer, 0, read);
                }
            }
            byte[] hash = digest.digest();
            return ArraysKt.joinToString(hash, "", "", "", -1, "...", DigestFormat.BYTE_TO_HEX);
        } catch (Exception e) {
            Log.e("LocalFont", "计算 SHA-256 失败: " + file.getName(), e);
            return null;
        }
    }

    /**
     * Below 1024 KB the size is shown in whole KB, otherwise in MB to one decimal, using the
     * default locale's number format. For example, 1536 bytes is 1.5 KB and prints "2 KB", and
     * 3,145,728 bytes is 3072 KB and prints "3.0 MB". Zero or negative sizes print "0 KB".
     */
    public static String formatFileSize(long size) {
        if (size <= 0) return "0 KB";
        final float kb = (float) size / 1024;
        if (kb >= 1024) {
            return String.format("%.1f MB", kb / 1024);
        }
        return String.format("%.0f KB", kb);
    }
    public final void loadImportedFonts() {
        Log.d("FontBadge", "===== loadImportedFonts called =====");
        Log.d("FontBadge", "current globalFontPath = " + PosterSettings.fontPath);

        // Clearing first lets this be called again after an import or delete without duplicating
        // rows.
        this.llImportedFonts.removeAllViews();
        final File dir = new File(getFilesDir(), "custom_fonts");
        // With no directory the method returns after clearing, so the list is left blank with no
        // empty-state text.
        if (!dir.exists()) {
            return;
        }
        // listFiles gives null on an I/O error, which is handled the same as an empty folder.
        final File[] files = dir.listFiles(new FontFileFilter(3));
        if (files == null || files.length == 0) {
            final TextView tvEmpty = new TextView(this);
            tvEmpty.setText("还没有导入过字体哦~");
            tvEmpty.setTextSize(14);
            tvEmpty.setTextColor(Color.parseColor("#999999"));
            tvEmpty.setGravity(Gravity.CENTER);
            tvEmpty.setPadding(0, 60, 0, 60);
            final LinearLayout target = this.llImportedFonts;
            target.addView(tvEmpty);
            return;
        }
        // The summary counts and sizes every listed file, including ones whose typeface later
        // fails to load and gets no card. For example, files of 1,048,576, 2,097,152 and 524,288
        // bytes total 3,670,016 bytes, shown as "3.5 MB".
        long totalSize = 0;
        for (File f : files) {
            totalSize += f.length();
        }
        final float totalMb = (float) totalSize / (1024f * 1024f);
        final String summary = "📊 当前已导入 " + files.length + " 个字体，共占用 " + String.format("%.1f", totalMb) + " MB 空间";
        final TextView tvSummary = new TextView(this);
        tvSummary.setText(summary);
        tvSummary.setTextSize(13);
        tvSummary.setTextColor(Color.parseColor("#888888"));
        tvSummary.setPadding(20, 10, 20, 30);
        tvSummary.setGravity(Gravity.CENTER);
        final LinearLayout targetSummary = this.llImportedFonts;
        targetSummary.addView(tvSummary);
        final List<File> sorted = ArraysKt.sortedWith(files, new ItemOrderComparator(4));
        for (File fontFile : sorted) {
            Typeface tf;
            // A null PosterSettings.fontPath matches no file, so no badge is shown.
            final boolean isApplied = Objects.equals(PosterSettings.fontPath, fontFile.getAbsolutePath());
            Log.d("FontBadge", "file=" + fontFile.getAbsolutePath() + " applied=" + PosterSettings.fontPath + " isApplied=" + isApplied);
            try {
                // A file that cannot be parsed as a font throws here; it is logged and skipped
                // below.
                tf = Typeface.createFromFile(fontFile);
            } catch (Exception e) {
                Log.e("FontBadge", "Typeface load fail: " + fontFile.getName(), e);
                tf = null;
            }
            if (tf == null) {
                continue;
            }
            // A FrameLayout wraps each card so the applied badge can sit on top of the row's
            // top-left corner.
            final FrameLayout container = new FrameLayout(this);
            final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.bottomMargin = 12;
            container.setLayoutParams(lp);
            final LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(30, 40, 30, 40);
            final GradientDrawable bg = new GradientDrawable();
            // The density converts dp to pixels, so 12dp becomes 36px at density 3.
            final float density = row.getResources().getDisplayMetrics().density;
            bg.setCornerRadius(12 * density);
            bg.setColor(Color.parseColor("#FFFFFF"));
            row.setBackground(bg);
            row.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            final TextView tvName = new TextView(this);
            final String nameWithoutExt = FilesKt.getNameWithoutExtension(fontFile);
            String displayName;

            // The display name comes from the underscore-separated file name. For example,
            // "miaomiao_x_01" has three parts starting with miaomiao and becomes "喵喵体 01", and
            // "a_b_c_d" has four parts and becomes "本地字体 d". "myfont" or "miaomiao_x" (two parts)
            // keeps its bare name.
            final List<String> parts = StringsKt.split(nameWithoutExt, new String[]{"_"}, false, 0);
            if (parts.size() >= 3 && Objects.equals(parts.get(0), "miaomiao")) {
                displayName = "喵喵体 " + CollectionsKt.last(parts);
            } else if (parts.size() >= 4) {
                displayName = "本地字体 " + CollectionsKt.last(parts);
            } else {
                displayName = FilesKt.getNameWithoutExtension(fontFile);
            }
            tvName.setText(displayName);
            tvName.setTextSize(20.0F);
            // NORMAL keeps the font file's own weight.
            tvName.setTypeface(tf, Typeface.NORMAL);
            tvName.setTextColor(Color.parseColor("#333333"));
            // A zero width with weight 1 lets the name take all the width left after the size and
            // date column.
            tvName.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F));
            final TextView tvInfo = new TextView(this);
            final String sizeStr = formatFileSize(fontFile.length());
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            // The info column shows the formatted size, then the file's last-modified time on a
            // second line.
            tvInfo.setText(sizeStr + "\n" + sdf.format(new Date(fontFile.lastModified())));
            tvInfo.setTextSize(12.0F);
            tvInfo.setTextColor(Color.parseColor("#999999"));
            tvInfo.setGravity(Gravity.END);
            tvInfo.setLineSpacing(4.0F, 1.0F);
            tvInfo.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.addView(tvName);
            row.addView(tvInfo);
            // A tap and a long press on the row each get a listener that carries this file.
            row.setOnClickListener(new ClickActionListener(fontFile, 5, this));
            row.setOnLongClickListener(new ItemLongClickListener(this, 0, fontFile));
            container.addView(row);
            if (isApplied) {
                final float radius = 12.0F * density;
                final TextView tvBadge = new TextView(this);
                tvBadge.setText("当前应用✨");
                tvBadge.setTextSize(15.0F);
                tvBadge.setTextColor(Color.parseColor("#FFFFFF"));
                tvBadge.setPadding(20, 4, 20, 4);
                final GradientDrawable badgeBg = new GradientDrawable();
                // The colour is ARGB, so the leading 66 makes the green badge partly transparent.
                badgeBg.setColor(Color.parseColor("#6600C853"));
                // The radii come in x/y pairs for top-left, top-right, bottom-right and
                // bottom-left. The top-left matches the card's 12dp corner, the bottom-right is
                // rounded 4dp, and the other two are square.
                badgeBg.setCornerRadii(new float[]{
                        radius, radius,
                        0, 0,
                        4 * tvBadge.getResources().getDisplayMetrics().density,
                        4 * tvBadge.getResources().getDisplayMetrics().density,
                        0, 0
                });
                tvBadge.setBackground(badgeBg);
                final FrameLayout.LayoutParams badgeLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                badgeLp.gravity = Gravity.TOP | Gravity.START;
                badgeLp.topMargin = 0;
                badgeLp.leftMargin = 0;
                tvBadge.setLayoutParams(badgeLp);
                // The badge does not take touches, so a tap on it falls through to the row
                // underneath.
                tvBadge.setClickable(false);
                container.addView(tvBadge);
            }
            final LinearLayout targetLayout = this.llImportedFonts;
            targetLayout.addView(container);
        }
        final LinearLayout finalCheck = this.llImportedFonts;
        Log.d("FontBadge", "===== loadImportedFonts done, total views = " + finalCheck.getChildCount() + " =====");
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_font);
        // With no font directory, the name map and every font_state preference are dropped, since
        // nothing they refer to can exist.
        final File fontDir = new File(getFilesDir(), "custom_fonts");
        if (!fontDir.exists()) {
            try {
                fontNameMapFile(this).delete();
            } catch (Exception ignored) {
            }
            getApplicationContext().getSharedPreferences("font_state", Context.MODE_PRIVATE)
                    .edit().clear().apply();
        } else {
            JSONObject state = readFontNameMap(this);
            if (state.length() != 0) {
                // The keys are copied to a list first, so removing entries from the JSONObject
                // does not disturb iteration over its keys.
                final List<String> allKeys = new ArrayList<>();
                final Iterator keyIterator = state.keys();
                while (keyIterator.hasNext()) {
                    allKeys.add((String) keyIterator.next());
                }
                Iterator<String> it = allKeys.iterator();
                boolean isStateChanged = false;
                while (it.hasNext()) {
                    String key = it.next();
                    // The __applied__ entry is not a file name, so it is exempt from the existence
                    // check.
                    if (Objects.equals(key, "__applied__")) continue;
                    if (!new File(fontDir, key).exists()) {
                        state.remove(key);
                        isStateChanged = true;
                    }
                }
                // The map is rewritten only if an entry was pruned.
                if (isStateChanged) {
                    writeFontNameMap(this, state);
                }
                // This check runs only when the name map is non-empty. It clears the is_local flag
                // and its file name if the flagged font file is gone.
                final SharedPreferences prefs = getApplicationContext().getSharedPreferences("font_state", Context.MODE_PRIVATE);
                if (prefs.getBoolean("is_local", false)) {
                    String localFileName = prefs.getString("applied_local_name", null);
                    if (localFileName == null || !new File(fontDir, localFileName).exists()) {
                        prefs.edit().putBoolean("is_local", false).remove("applied_local_name").apply();
                    }
                }
            }
        }
        // PosterSettings is static, so this restore happens only when nothing has set a font path
        // yet. It then points every existing TextLayer at the same file.
        if (PosterSettings.fontPath == null) {
            final SharedPreferences prefs = getApplicationContext().getSharedPreferences("font_state", Context.MODE_PRIVATE);
            if (prefs.getBoolean("is_local", false)) {
                String localFileName = prefs.getString("applied_local_name", null);
                if (localFileName != null) {
                    File fontFile = new File(new File(getFilesDir(), "custom_fonts"), localFileName);
                    if (fontFile.exists()) {
                        PosterSettings.fontPath = fontFile.getAbsolutePath();
                        for (TextLayer item : PosterSettings.items) {
                            item.fontPath = fontFile.getAbsolutePath();
                        }
                        Log.d("FontBadge", "restored applied font: " + fontFile.getAbsolutePath());
                    }
                }
            }
        }
        // The clear-all and export views are null-checked because the layout may lack them, while
        // back, import and the list container are used directly.
        final View tvClearAll = findViewById(R.id.tvClearAll);
        if (tvClearAll != null) {
            tvClearAll.setOnClickListener(new LocalFontClickListener(this, 0));
        }
        findViewById(R.id.ivBack).setOnClickListener(new LocalFontClickListener(this, 1));
        // This field must be set before loadImportedFonts runs below, because that method
        // dereferences it.
        this.llImportedFonts = findViewById(R.id.llImportedFonts);
        findViewById(R.id.llImportBtn).setOnClickListener(new LocalFontClickListener(this, 2));
        View tvExport = findViewById(R.id.tvExportFonts);
        if (tvExport != null) {
            tvExport.setOnClickListener(new LocalFontClickListener(this, 3));
        }
        loadImportedFonts();
    }

    /**
     * Turns a stored file name into an export name from the user's original name plus the stored
     * name's last underscore segment. For example, "font_1a2b3c.otf" mapped to "My Font.ttf" gives
     * "My Font_1a2b3c.ttf". If the mapped name has no dot, the stored file's extension is used, or
     * "ttf" if it has none either. An unmapped name, or an unreadable map, returns the input
     * unchanged.
     */
    public final String buildDisplayFileName(String uuidBaseName) throws JSONException {
        File dir = new File(getFilesDir(), "custom_fonts");
        // Creates the directory as a side effect even though this method only reads.
        if (!dir.exists()) dir.mkdirs();
        File mapFile = new File(dir, "font_name_map.json");
        JSONObject mapping;
        if (!mapFile.exists()) {
            mapping = new JSONObject();
        } else {
            try {
                mapping = new JSONObject(FilesKt.readText(mapFile, Charsets.UTF_8));
            } catch (Exception e) {
                mapping = new JSONObject();
            }
        }

        String originalFileName =
                mapping.has(uuidBaseName) ? mapping.getString(uuidBaseName) : null;
        if (originalFileName == null) return uuidBaseName;

        String originalExt =
                StringsKt.substringAfterLast(uuidBaseName, ".", "ttf");

        String uuidBase =
                StringsKt.substringBeforeLast(uuidBaseName, ".", uuidBaseName);

        String shortBase =
                StringsKt.substringAfterLast(uuidBase, "_", uuidBase);

        String baseName =
                StringsKt.substringBeforeLast(originalFileName, ".", originalFileName);

        String originalExtName =
                StringsKt.substringAfterLast(originalFileName, ".", originalExt);

        return baseName + "_" + shortBase + "." + originalExtName;
    }

    /** The font name map: each stored font file's name → the name the user imported it under. */
    public static File fontNameMapFile(Context context) {
        return new File(new File(context.getFilesDir(), "custom_fonts"), "font_name_map.json");
    }

    /** Reads the font name map; a missing or unreadable file gives an empty map. */
    public static JSONObject readFontNameMap(Context context) {
        File file = fontNameMapFile(context);
        if (file.exists()) {
            try {
                return new JSONObject(FilesKt.readText(file, Charsets.UTF_8));
            } catch (Exception e) {
                Log.e("LocalFont", "读取字体名称表失败", e);
            }
        }
        return new JSONObject();
    }

    /**
     * Overwrites the whole map file with the given JSON, creating the directory if needed;
     * failures are logged, not thrown.
     */
    public static void writeFontNameMap(Context context, JSONObject map) {
        File file = fontNameMapFile(context);
        try {
            file.getParentFile().mkdirs();
            FilesKt.writeText(file, map.toString(), Charsets.UTF_8);
        } catch (Exception e) {
            Log.e("LocalFont", "保存字体名称表失败", e);
        }
    }

    /**
     * Looks for a Downloads row whose display name equals fileName exactly and whose relative path
     * contains 好喵工具箱/字体. Only the row count is used. Any query error is logged and reported as not
     * found.
     */
    public final boolean isFileInDownloads(String fileName) {
        boolean exists = false;
        try {
            final String[] projection = new String[]{"_id"};
            final String[] args = new String[]{fileName, "%好喵工具箱/字体%"};
            final Cursor cursor = getContentResolver().query(
                    MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                    projection,
                    "_display_name = ? AND relative_path LIKE ?",
                    args,
                    null
            );
            exists = (cursor != null ? cursor.getCount() : 0) > 0;
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Log.e("LocalFont", "查重失败: " + fileName, e);
        }
        return exists;
    }
}
