/*
 * Lets the user pick one video from the gallery, shows its name, and hands its URI to background
 * loading tasks, then shows the extracted-audio result with a playback area. onActivityResult
 * records the chosen URI and name, resets any playback and queues two MediaLoadTask jobs on a
 * single-thread executor, so they run one after another off the main thread. showResult later
 * stores the audio file and clears outputUri, and getOutputUri then builds a FileProvider URI from
 * that file. Storage permissions are requested on create and again whenever pickVideo finds read
 * access missing.
 */
package com.example.miaotoolbox;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.FileProvider;

import cn.qqpg.miaotoolbox.R;

import com.google.android.material.button.MaterialButton;

import com.luck.picture.lib.basic.PictureSelectionModel;

import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions;

import engine.PickerImageEngine;

import com.luck.picture.lib.entity.LocalMedia;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;

import com.luck.picture.lib.style.PictureSelectorStyle;

import com.luck.picture.lib.style.SelectMainStyle;

import app.ui.MediaLoadTask;
import app.ui.MediaSeekListener;
import app.ui.ResultDispatcher;
import app.ui.ScaleTouchListener;
import app.ui.VideoToAudioAction;
import app.ui.VideoPreviewClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import androidx.appcompat.app.AppCompatActivity;
import app.ui.RepeatingTask;
import app.ui.CallbackClickListener;

public final class VideoToAudioActivity extends AppCompatActivity {

    public static final int emptyFlags = 0;

    /**
     * One worker thread, so submitted tasks run one at a time in submission order; it is shut down
     * with shutdownNow in onDestroy.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public FrameLayout selectVideoLayout;
    public LinearLayout selectPlaceholderLayout;
    public ImageView selectedVideoPreview;
    public LinearLayout videoInfoLayout;
    public TextView videoNameView, videoMetaView, audioStatusView, changeVideoView;
    public LinearLayout progressLayout;
    public ProgressBar extractProgressBar;
    public TextView progressTextView;
    public LinearLayout resultLayout;
    public TextView resultVideoNameView, resultVideoMetaView, changeVideoInResultView;
    public TextView audioSizeView;
    public TextView outputPathView;
    public LinearLayout playProgressLayout;
    public SeekBar playSeekBar;
    public TextView currentTimeView, totalTimeView;
    public MaterialButton playButton;
    public MaterialButton shareButton;
    public MaterialButton extractButton;

    /**
     * videoUri and videoName are set in onActivityResult each time a new video is chosen.
     */
    public Uri videoUri;
    public String videoName = "";
    public long fileSize;
    public boolean hasAudioTrack;
    public boolean isAacAudio;
    public boolean isExtracting;
    /**
     * getOutputUri reads both of these: showResult sets extractedAudioFile and clears outputUri,
     * so a FileProvider URI is used until outputUri is assigned again.
     */
    public Uri outputUri;
    public File extractedAudioFile;
    public String videoMetaText = "";

    public MediaPlayer mediaPlayer;
    public boolean isPlayerPreparing;
    public boolean isPlaying;
    public boolean isUserSeeking;
    /**
     * progressUpdater is posted on this main-thread handler; resetPlayback and onPause remove it
     * so no update stays queued once playback stops.
     */
    public final Handler playbackHandler = new Handler(Looper.getMainLooper());
    public final RepeatingTask progressUpdater = new RepeatingTask(14, this);

    public Dialog videoPreviewDialog;
    public VideoView videoView;

    public final ActivityResultLauncher<String[]> permissionLauncher;

    /**
     * registerForActivityResult has to be called before the activity reaches STARTED; doing it in
     * the constructor keeps the launcher usable from onCreate's requestStoragePermission call.
     */
    public VideoToAudioActivity() {
        RequestMultiplePermissions contract = new RequestMultiplePermissions();
        permissionLauncher = registerForActivityResult(contract, new ResultDispatcher(3, this));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_to_audio);

        findViewById(R.id.ivBack).setOnClickListener(new VideoPreviewClickListener(this, 0));

        audioSizeView = findViewById(R.id.tvAudioSize);

        // View refs
        selectVideoLayout = findViewById(R.id.llSelectVideo);
        selectPlaceholderLayout = findViewById(R.id.llSelectPlaceholder);
        selectedVideoPreview = findViewById(R.id.ivSelectedVideoPreview);
        videoInfoLayout = findViewById(R.id.llVideoInfo);
        videoNameView = findViewById(R.id.tvVideoName);
        videoMetaView = findViewById(R.id.tvVideoMeta);
        audioStatusView = findViewById(R.id.tvAudioStatus);
        changeVideoView = findViewById(R.id.tvChangeVideo);
        progressLayout = findViewById(R.id.llProgress);
        extractProgressBar = findViewById(R.id.pbExtract);
        progressTextView = findViewById(R.id.tvProgress);
        resultLayout = findViewById(R.id.llResult);
        resultVideoNameView = findViewById(R.id.tvVideoNameInResult);
        resultVideoMetaView = findViewById(R.id.tvVideoMetaInResult);
        changeVideoInResultView = findViewById(R.id.tvChangeVideoInResult);
        outputPathView = findViewById(R.id.tvOutputPath);
        playProgressLayout = findViewById(R.id.llPlayProgress);
        playSeekBar = findViewById(R.id.sbPlay);
        currentTimeView = findViewById(R.id.tvCurrentTime);
        totalTimeView = findViewById(R.id.tvTotalTime);
        playButton = findViewById(R.id.btnPlay);
        shareButton = findViewById(R.id.btnShare);
        extractButton = findViewById(R.id.btnExtract);

        selectVideoLayout.setOnClickListener(new VideoPreviewClickListener(this, 1));
        changeVideoView.setOnClickListener(new VideoPreviewClickListener(this, 2));
        changeVideoInResultView.setOnClickListener(new VideoPreviewClickListener(this, 3));

        // Indexes 0, 1 and 2 pick which VideoToAudioAction branch each button triggers; the same
        // activity instance is passed so the actions share its state.
        setupButton(extractButton, new VideoToAudioAction(this, 0));
        setupButton(shareButton, new VideoToAudioAction(this, 1));
        setupButton(playButton, new VideoToAudioAction(this, 2));

        playSeekBar.setOnSeekBarChangeListener(new MediaSeekListener(0, this));

        // Asked on every create; requestStoragePermission launches nothing when all needed
        // permissions are already granted.
        requestStoragePermission();
    }

    /**
     * Each button gets both a touch listener and a click listener, so pressing feeds the scale
     * effect while the click still reaches the action.
     */
    public static void setupButton(MaterialButton button, VideoToAudioAction handler) {
        button.setOnTouchListener(new ScaleTouchListener(20));
        button.setOnClickListener(new CallbackClickListener(handler, 1));
    }

    public final void pickVideo() {
        Log.d("VideoToAudio", "pickVideo called, isExtracting=" + isExtracting);
        // Picking is refused during extraction so the current video and its state are not swapped
        // out mid-job.
        if (isExtracting) {
            Toast.makeText(this, "正在提取中，请稍候~", Toast.LENGTH_SHORT).show();
            return;
        }
        boolean canRead;
        // Only read access is checked here, READ_MEDIA_VIDEO on API 33+ and READ_EXTERNAL_STORAGE
        // below; write access is not required to pick.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            canRead = checkSelfPermission(Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED;
        } else {
            canRead = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
        Log.d("VideoToAudio", "权限: READ=" + canRead);
        if (!canRead) {
            Toast.makeText(this, "需要读取存储权限才能选视频，请在系统设置里开启", Toast.LENGTH_LONG).show();
            requestStoragePermission();
            return;
        }

        try {
            // Single-selection picker using the app's item select background
            PictureSelectorStyle selectorStyle = new PictureSelectorStyle();
            SelectMainStyle mainStyle = new SelectMainStyle();
            mainStyle.setSelectTextColor(Color.WHITE);
            mainStyle.setSelectBackgroundResources(R.drawable.ps_item_select_bg);
            selectorStyle.setSelectMainStyle(mainStyle);

            PictureSelector picker = PictureSelector.create(this);
            PictureSelectionModel request = picker.openGallery(SelectMimeType.ofVideo());
            PickerImageEngine imageEngine = new PickerImageEngine();
            request.setImageEngine(imageEngine);
            // Max and min of 1 force exactly one video, which matches onActivityResult reading
            // only the first result.
            request.setMaxSelectNum(1);
            request.setMinSelectNum(1);
            request.setSelectorUIStyle(selectorStyle);
            // 1001 is the request code onActivityResult checks; any other code or a non-OK result
            // is ignored there.
            request.forResult(1001);
        } catch (Exception e) {
            Log.e("VideoToAudio", "PictureSelector 启动失败", e);
            Toast.makeText(this, "打开选择器失败：" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 1001 || resultCode != RESULT_OK) {
            return;
        }
        ArrayList<?> results;
        // A null intent or missing extra both become an empty list, so the code below only has to
        // handle "no result".
        if (data == null) {
            results = new ArrayList<>();
        } else {
            results = data.getParcelableArrayListExtra("extra_result_media");
            if (results == null) {
                results = new ArrayList<>();
            }
        }
        Log.d("VideoToAudio", "PictureSelector result size=" + results.size());

        // First non-empty of the item's path candidates
        LocalMedia firstResult = results.isEmpty() ? null : (LocalMedia) results.get(0);
        String path = null;
        if (firstResult != null) {
            // Path candidates are tried in order getPath, getAvailablePath, getOriginalPath; empty
            // strings count as missing, and if all three are empty the path stays null.
            path = firstResult.getPath();
            if (path == null || path.isEmpty()) {
                path = firstResult.getAvailablePath();
                if (path == null || path.isEmpty()) {
                    path = firstResult.getOriginalPath();
                    if (path == null || path.isEmpty()) {
                        path = null;
                    }
                }
            }
        }

        Log.d("VideoToAudio", "PictureSelector path=" + path);
        if (path != null && !path.isEmpty()) {
            final Uri uri;
            // content:// URI or 文件路径
            if (path.startsWith("content://")) {
                uri = Uri.parse(path);
            } else {
                uri = Uri.fromFile(new File(path));
            }
            videoUri = uri;
            // Releases the previous video's player and resets the seek bar and times before the
            // new video's state is shown.
            resetPlayback();

            selectPlaceholderLayout.setVisibility(View.GONE);
            selectedVideoPreview.setVisibility(View.GONE);
            selectVideoLayout.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
            videoInfoLayout.setVisibility(View.VISIBLE);
            extractButton.setVisibility(View.VISIBLE);
            // The button is disabled and labelled as loading here; nothing in this method enables
            // it again.
            extractButton.setEnabled(false);
            extractButton.setText("读取中…");
            resultVideoNameView.setText("");
            resultVideoMetaView.setText("");
            audioSizeView.setText("");

            // 拿到视频名
            String name = null;
            try {
                Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                if (cursor != null) {
                    try {
                        int idx = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                        if (idx >= 0 && cursor.moveToFirst()) name = cursor.getString(idx);
                    } finally {
                        cursor.close();
                    }
                }
            } catch (Exception ignored) {}
            if (name == null || name.isEmpty()) {
                // Fallback uses the last URI segment cut after its last slash, e.g. a segment
                // "Movies/clip.mp4" becomes "clip.mp4"; if even that is absent, a fixed
                // placeholder name is used.
                String lastPath = uri.getLastPathSegment();
                if (lastPath != null) {
                    int slash = lastPath.lastIndexOf('/');
                    name = slash == -1 ? lastPath : lastPath.substring(slash + 1);
                } else {
                    name = null;
                }
            }
            if (name == null) name = "未知视频";
            videoName = name;
            videoNameView.setText(name);
            videoMetaView.setText("正在读取视频信息…");
            audioStatusView.setText("");

            // Job 1 is queued first, so on the single worker thread it finishes before job 0
            // starts.
            executor.execute(new MediaLoadTask(this, uri, 1));
            executor.execute(new MediaLoadTask(this, uri, 0));
        } else {
            Toast.makeText(this, "没有拿到视频，请重试", Toast.LENGTH_SHORT).show();
        }
    }

    public final void resetPlayback() {
        // Callbacks are removed before the player is released so no queued progress update runs
        // against a player that is gone.
        playbackHandler.removeCallbacks(progressUpdater);
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        } catch (Exception ignored) {}
        mediaPlayer = null;
        isPlaying = false;
        isUserSeeking = false;
        playButton.setText("试听");
        playButton.setIconResource(R.drawable.ic_play_circle);
        playSeekBar.setProgress(0);
        currentTimeView.setText("00:00");
        totalTimeView.setText("00:00");
        playProgressLayout.setVisibility(View.GONE);
    }

    public static String formatDuration(long ms) {
        // Zero and negative durations both show "00:00". Example: 125000 ms gives 125 s, 2 min and
        // 5 s, so "02:05"; minutes are not wrapped into hours, so 3725000 ms gives "62:05".
        if (ms <= 0) return "00:00";
        long sec = ms / 1000;
        long min = sec / 60;
        sec = sec % 60;
        return String.format("%02d:%02d", min, sec);
    }

    public static String formatFileSize(long bytes) {
        // Under 1 MB the size is shown in whole KB. Example: 1572864 bytes is 1536 KB, 1.5 MB, so
        // "1.5MB"; 512000 bytes is 500 KB, under 1 MB, so "500KB".
        if (bytes <= 0) return "0MB";
        double kb = bytes / 1024.0;
        double mb = kb / 1024.0;
        if (mb >= 1.0) return String.format("%.1fMB", mb);
        return String.format("%.0fKB", kb);
    }

    public static String buildOutputFileName(long videoKey, String videoName) {
        // 清理视频名：去扩展名，去特殊字符，截短
        String base = videoName;
        // Only the text after the last dot is dropped, so "a.b.mp4" becomes "a.b"; a name with no
        // dot is kept whole.
        int dot = base.lastIndexOf('.');
        if (dot != -1) base = base.substring(0, dot);
        base = base.replaceAll("[\\\\/:*?\"<>|]", "_");
        if (base.length() > 40) base = base.substring(0, 40);
        // 加 hash 避免同名视频覆写
        int hash = (base + videoKey).hashCode() & 0xFFFFFF;
        return base + "_" + String.format("%06x", hash) + ".m4a";
    }

    // Returns an already extracted, non-empty audio file for this video, or null
    public static File findExistingAudio(long videoKey, String videoName) {
        File audioDir = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "好喵工具箱/音频"
        );
        // A missing output directory means nothing was extracted yet, so the name is not even
        // built.
        if (!audioDir.exists()) return null;
        String fileName = buildOutputFileName(videoKey, videoName);
        File f = new File(audioDir, fileName);
        // Zero-length files are treated as absent.
        return (f.exists() && f.length() > 0) ? f : null;
    }

    public static String toDisplayPath(String absolutePath) {
        // Example: with a storage root of /storage/emulated/0,
        // "/storage/emulated/0/Download/a.m4a" becomes "手机存储/Download/a.m4a"; the second replace
        // covers a path equal to the root without a trailing slash.
        String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        String path = absolutePath.replace(storageRoot + "/", "手机存储/");
        return path.replace(storageRoot, "手机存储");
    }

    /**
     * Below API 29, or while outputUri is null, a FileProvider URI is built under the authority package
     * name + ".fileprovider". That authority must match the provider declared for the app. Failure
     * returns null rather than throwing.
     */
    public final Uri getOutputUri() {
        File audioFile = extractedAudioFile;
        if (audioFile != null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || outputUri == null)) {
            // API < 29 用 FileProvider
            try {
                return FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", audioFile);
            } catch (Exception e) {
                Log.e("VideoToAudio", "[uri] FileProvider 失败", e);
                return null;
            }
        }
        // When no audio file is stored, this may be null; callers have to handle that.
        return outputUri;
    }

    /**
     * outputUri is cleared here, so getOutputUri falls back to a FileProvider URI until outputUri
     * is assigned again.
     */
    public final void showResult(File audioFile) {
        extractedAudioFile = audioFile;
        outputUri = null;

        videoInfoLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        audioSizeView.setText("提取到的音频大小：" + formatFileSize(audioFile.length()));

        String outDir = toDisplayPath(audioFile.getAbsolutePath());
        outputPathView.setText("已保存到：" + outDir);

        resultVideoNameView.setText(videoName);
        // 同步视频信息到提取结果
        resultVideoMetaView.setText(videoMetaView.getText());
        playButton.setText("试听");
        playButton.setIconResource(R.drawable.ic_play_circle);
        playSeekBar.setProgress(0);
        currentTimeView.setText("00:00");
        totalTimeView.setText("00:00");
        // Only the playback controls are reset here; the player itself is not created until
        // playback starts.
        playProgressLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        try {
            if (videoPreviewDialog != null) videoPreviewDialog.dismiss();
        } catch (Exception ignored) {}
        videoPreviewDialog = null;
        videoView = null;
        // Releases the player and stops progress updates; shutdownNow then interrupts the running
        // task and drops queued ones.
        resetPlayback();
        executor.shutdownNow();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Only an active player is paused, and its button and progress updates are reset to match;
        // a paused or absent player is left as is.
        if (isPlaying) {
            try {
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                }
            } catch (Exception ignored) {}
            isPlaying = false;
            playButton.setText("试听");
            playButton.setIconResource(R.drawable.ic_play_circle);
            playbackHandler.removeCallbacks(progressUpdater);
        }
        try {
            // The preview video is paused separately; errors from a view whose dialog is gone are
            // ignored.
            if (videoView != null && videoView.isPlaying()) {
                if (videoView != null) {
                    videoView.pause();
                }
            }
        } catch (Exception ignored) {}
    }

    /**
     * Rebuilds the indicator from scratch each call. Dot size is 6 dp in pixels, e.g. density 3
     * gives 18 px, with an equal start margin. Only index current gets the selected drawable, so a
     * current outside 0..count-1 selects none, and a count of 0 leaves an empty but visible
     * layout.
     */
    public static final void buildDots(LinearLayout dotsLayout,
                                       VideoToAudioActivity activity, int count, int current) {
        dotsLayout.removeAllViews();
        int dotSize = (int) (6 * activity.getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(activity);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(dotSize, dotSize);
            p.setMarginStart(dotSize);
            dot.setLayoutParams(p);
            dot.setBackgroundResource(i == current ? R.drawable.dot_selected : R.drawable.dot_normal);
            dotsLayout.addView(dot);
        }
        dotsLayout.setVisibility(View.VISIBLE);
    }

    public final void requestStoragePermission() {
        int sdk = Build.VERSION.SDK_INT;
        // API 33+ asks for video and image read access; API 28 and below asks for write and read
        // storage; API 29 to 32 asks only for read storage. In each case only permissions not yet
        // granted are requested, and nothing is launched if none are missing.
        if (sdk >= Build.VERSION_CODES.TIRAMISU) {
            ArrayList<String> needed = new ArrayList<>();
            if (checkSelfPermission(Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED)
                needed.add(Manifest.permission.READ_MEDIA_VIDEO);
            if (checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED)
                needed.add(Manifest.permission.READ_MEDIA_IMAGES);
            if (!needed.isEmpty()) permissionLauncher.launch(needed.toArray(new String[0]));
        } else if (sdk <= Build.VERSION_CODES.P) {
            ArrayList<String> needed = new ArrayList<>();
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                needed.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                needed.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (!needed.isEmpty()) permissionLauncher.launch(needed.toArray(new String[0]));
        } else {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                permissionLauncher.launch(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
        }
    }
}
