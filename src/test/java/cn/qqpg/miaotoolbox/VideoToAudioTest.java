/*
 * Robolectric tests for the video to audio tool: the media permission prompt, picking a video
 * through PictureSelector, extracting its audio track into Download/好喵工具箱/音频 under a temporary
 * storage root, listening, sharing, reusing an earlier output, and the static helpers for names
 * and formats. setUp installs MediaProviders over a temporary folder, grants the media permissions
 * and gives every MediaPlayer a 5000 ms source. A test registers tracks with MediaProviders.track,
 * serves a file through video(), and pick() answers the picker's request. The page's work runs on
 * page.executor, and drain() waits for it, so checks made after drain see the finished screen.
 */
package cn.qqpg.miaotoolbox;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.FavoritesStore;

import com.example.miaotoolbox.MainActivity;
import com.example.miaotoolbox.VideoToAudioActivity;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoToAudioTest {
    /**
     * The audio track's bytes; the saved file must match them exactly. At 3000 bytes it is shown
     * as 3KB.
     */
    private static final byte[] AUDIO = new byte[3000];
    /**
     * The two permissions requested together; the order matters for the refusal toast.
     */
    private static final String[] MEDIA = {Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES};

    static {
        // A varying pattern, wrapping past 127 through the byte cast, so that a reordered or
        // truncated copy would not compare equal.
        for (int i = 0; i < AUDIO.length; i++) AUDIO[i] = (byte) (i * 7);
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File storage;
    /**
     * The thumbnail frame served for each video; its 64 by 36 size is checked on the preview.
     */
    private final Bitmap frame = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);

    @Before
    public void setUp() throws Exception {
        // Once per process the home page starts the update check; it stays off the network here.
        MainActivity.policyRefreshStarted = true;
        MainActivity.sUpdateCheckStarted = true;
        // The static cache is cleared so favourite ids from an earlier test in the same process do
        // not carry over.
        FavoritesStore.cachedIds = null;
        storage = tmp.newFolder("storage");
        // The providers store their files under the temporary storage folder, so outputs can be
        // read back as files.
        MediaProviders.install(storage);
        shadowOf(app()).grantPermissions(MEDIA);
        // Every source reports a duration of 5000 ms and no preparation delay; some tests replace
        // this.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    @Test
    public void theToolAsksForMediaPermissionsAndARefusalToasts() {
        // Denied here, so opening the page makes the request.
        shadowOf(app()).denyPermissions(MEDIA);
        VideoToAudioActivity page = open();

        ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        assertArrayEquals(MEDIA, request.requestedPermissions);
        page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
        // The toast lists both permissions in the order in which they were requested.
        assertEquals("需要存储权限：[" + MEDIA[0] + ", " + MEDIA[1] + "]", ShadowToast.getTextOfLatestToast());

        AppFlow.click(page.selectVideoLayout);
        assertEquals("需要读取存储权限才能选视频，请在系统设置里开启", ShadowToast.getTextOfLatestToast());
        // Tapping the select area after a refusal makes a new request instead of starting the
        // picker.
        assertNotSame(request, shadowOf(page).getLastRequestedPermission());
        assertFalse(pickerStarted(page));

        AppFlow.click(page.findViewById(R.id.ivBack));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aPickedAacVideoShowsItsDetails() throws Exception {
        VideoToAudioActivity page = open();

        pickAac(page);

        assertEquals("clip.mp4", page.videoNameView.getText().toString());
        // The 2048-byte file is shown as 2KB, and the 5_000_000 µs track duration as 00:05.
        assertEquals("时长 00:05 · 大小 2KB", page.videoMetaView.getText().toString());
        assertEquals(View.VISIBLE, page.selectedVideoPreview.getVisibility());
        Bitmap thumbnail = ((BitmapDrawable) page.selectedVideoPreview.getDrawable()).getBitmap();
        assertEquals(64, thumbnail.getWidth());
        assertEquals(36, thumbnail.getHeight());
        assertEquals(View.GONE, page.selectPlaceholderLayout.getVisibility());
        // The AAC track (audio/mp4a-latm) makes the video supported for extraction.
        assertEquals("✓ 支持提取", page.audioStatusView.getText().toString());
        assertEquals(View.VISIBLE, page.extractButton.getVisibility());
        assertTrue(page.extractButton.isEnabled());
        assertEquals("开始提取", page.extractButton.getText().toString());
    }

    @Test
    public void theSelectAreaPreviewsThePickedVideo() throws Exception {
        VideoToAudioActivity page = open();
        Uri clip = pickAac(page);

        // Once a video is picked, the select area opens a preview dialog instead of the picker.
        AppFlow.click(page.selectVideoLayout);

        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        VideoView video = preview.findViewById(R.id.vvPreview);
        ShadowVideoView shadow = shadowOf(video);
        assertEquals(clip.toString(), shadow.getVideoURIString());
        // The shadow video view does not prepare by itself, so the duration is set and the
        // prepared callback is driven with a player prepared by the test.
        shadow.setDuration(5000);
        shadow.getOnPreparedListener().onPrepared(preparedPlayer(clip));
        ShadowLooper.idleMainLooper();
        View controls = preview.findViewById(R.id.llVideoControl);
        ImageView playPause = preview.findViewById(R.id.ivPlayPause);
        assertEquals(View.VISIBLE, controls.getVisibility());
        assertEquals(View.GONE, playPause.getVisibility());
        assertEquals("00:05", ((TextView) preview.findViewById(R.id.tvVideoTotalTime)).getText().toString());
        assertTrue(video.isPlaying());

        // A tap on the video pauses it and hides the controls; a second tap resumes it.
        AppFlow.click(video);
        assertEquals(View.GONE, controls.getVisibility());
        assertFalse(video.isPlaying());
        assertEquals(View.VISIBLE, playPause.getVisibility());
        AppFlow.click(video);
        assertEquals(View.VISIBLE, controls.getVisibility());
        assertTrue(video.isPlaying());

        AppFlow.click(preview.findViewById(R.id.ivClosePreview));
        assertFalse(preview.isShowing());
        assertEquals(ShadowVideoView.STOP, shadow.getCurrentVideoState());
        // Closing the preview stops the video and clears the page's video view field.
        assertNull(page.videoView);

        AppFlow.click(page.selectVideoLayout);
        Dialog again = ShadowDialog.getLatestDialog();
        // The back key also dismisses the preview.
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(again.isShowing());
    }

    @Test
    public void extractingWritesTheAudioTrackToAnM4aInDownload() throws Exception {
        VideoToAudioActivity page = open();
        pickAac(page);

        page.extractButton.performClick();
        assertEquals(View.VISIBLE, page.progressLayout.getVisibility());
        // Extraction runs on the executor, so before drain the progress still reads 0% and the
        // button is disabled.
        assertEquals("正在提取音频… 0%", page.progressTextView.getText().toString());
        assertFalse(page.extractButton.isEnabled());
        drain(page);

        File[] saved = new File(storage, "Download/好喵工具箱/音频").listFiles();
        assertEquals(1, saved.length);
        String name = saved[0].getName();
        // The name is the video's base name, an underscore, six hex characters and .m4a.
        assertTrue(name, name.matches("clip_[0-9a-f]{6}\\.m4a"));
        // The name can be rebuilt from the size and the video name, so it is deterministic.
        assertEquals(VideoToAudioActivity.buildOutputFileName(page.fileSize, "clip.mp4"), name);
        assertArrayEquals(AUDIO, Files.readAllBytes(saved[0].toPath()));
        assertEquals(100, page.extractProgressBar.getProgress());
        assertEquals(View.GONE, page.progressLayout.getVisibility());
        assertEquals(View.GONE, page.extractButton.getVisibility());
        assertEquals(View.VISIBLE, page.resultLayout.getVisibility());
        assertEquals("提取到的音频大小：3KB", page.audioSizeView.getText().toString());
        assertEquals("已保存到：手机存储/Download/好喵工具箱/音频/" + name, page.outputPathView.getText().toString());
        // The first entry inserted into the downloads provider gets id 1.
        assertEquals("content://media/external/downloads/1", page.getOutputUri().toString());
    }

    @Test
    public void listeningPlaysPausesSeeksAndResetsAtTheEnd() throws Exception {
        VideoToAudioActivity page = extracted();

        AppFlow.click(page.playButton);
        assertEquals("暂停", page.playButton.getText().toString());
        assertEquals(View.VISIBLE, page.playProgressLayout.getVisibility());
        assertEquals("00:05", page.totalTimeView.getText().toString());
        AppFlow.click(page.playButton);
        assertEquals("试听", page.playButton.getText().toString());
        assertFalse(page.mediaPlayer.isPlaying());
        AppFlow.click(page.playButton);
        assertEquals("暂停", page.playButton.getText().toString());
        assertTrue(page.mediaPlayer.isPlaying());

        // 50% of the 5000 ms source is 2500 ms; the upper bound allows for playback during the
        // held drag.
        drag(page.playSeekBar, 50);
        int position = page.mediaPlayer.getCurrentPosition();
        assertTrue("seeks to 2500 of 5000: " + position, position >= 2500 && position < 2600);
        assertEquals("00:02", page.currentTimeView.getText().toString());
        // About 700 ms later the position is past 3000 ms, so the clock shows 00:03 and the bar
        // has moved on.
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        assertTrue("the bar moves on after a drag", page.playSeekBar.getProgress() > 50);
        assertEquals("00:03", page.currentTimeView.getText().toString());

        // Three more seconds pass the end of the 5000 ms source; the page then resets to the start
        // and stops playing.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("试听", page.playButton.getText().toString());
        assertEquals(0, page.playSeekBar.getProgress());
        assertEquals("00:00", page.currentTimeView.getText().toString());
        assertFalse(page.isPlaying);
    }

    @Test
    public void aTapWhileThePlayerPreparesWaitsForIt() throws Exception {
        // A 500 ms preparation delay keeps the player preparing while the taps arrive.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 500));
        VideoToAudioActivity page = extracted();

        AppFlow.click(page.playButton);
        assertEquals("加载中…", page.playButton.getText().toString());
        // A second tap during preparation leaves the state unchanged.
        AppFlow.click(page.playButton);
        assertEquals("加载中…", page.playButton.getText().toString());
        assertFalse(page.isPlaying);

        // 600 ms is past the 500 ms preparation, after which playback starts on its own.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals("暂停", page.playButton.getText().toString());
        assertTrue(page.mediaPlayer.isPlaying());
    }

    @Test
    public void sharingSendsTheAudioToTheChosenApp() throws Exception {
        VideoToAudioActivity page = extracted();
        ShadowPackageManager packages = shadowOf(page.getPackageManager());
        Intent send = new Intent(Intent.ACTION_SEND).setType("audio/*");
        // Two apps are registered as targets for audio shares.
        packages.addResolveInfoForIntent(send, AppFlow.shareTarget("com.example.player", "Player"));
        packages.addResolveInfoForIntent(send, AppFlow.shareTarget("com.tencent.mm", "WeChat"));

        AppFlow.click(page.shareButton);

        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        View root = sheet.getWindow().getDecorView();
        // Laying the sheet out makes its grid create child views.
        layout(root);
        RecyclerView grid = root.findViewById(R.id.rvPage);
        assertEquals(2, grid.getChildCount());
        // The second target registered is shown first in the grid.
        assertTrue(AppFlow.findText(grid.getChildAt(0), "WeChat") != null);
        AppFlow.click(CsvToExcelTest.item(grid, "WeChat"));

        Intent sent = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        assertEquals("audio/*", sent.getType());
        assertEquals(page.getOutputUri(), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        // The read grant lets the chosen app open the content uri.
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertFalse(sheet.isShowing());
    }

    @Test
    public void silentAndMp3VideosCannotBeExtracted() throws Exception {
        VideoToAudioActivity page = open();
        // A video with only a video track has no sound to extract.
        MediaProviders.track(MediaFormat.createVideoFormat("video/avc", 320, 240), new byte[64]);
        pick(page, page.selectVideoLayout, video("silent.mp4"));
        assertEquals("⚠ 该视频没有声音，无法提取", page.audioStatusView.getText().toString());
        assertEquals(View.GONE, page.extractButton.getVisibility());
        // The button is hidden, but performClick still runs its handler, which explains the
        // refusal in a dialog.
        page.extractButton.performClick();
        assertEquals("该视频里没有声音，无法提取音频哦~", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // An MPEG audio track counts as present but unsupported.
        MediaProviders.track(MediaFormat.createAudioFormat("audio/mpeg", 44100, 2), AUDIO);
        pick(page, page.changeVideoView, video("song.mp4"));
        assertEquals("⚠ 该视频暂不支持提取", page.audioStatusView.getText().toString());
        assertEquals(View.GONE, page.extractButton.getVisibility());
        page.extractButton.performClick();
        AlertDialog unsupported = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("暂不支持该视频", shadowOf(unsupported).getTitle().toString());
        // An unsupported video never creates the output folder.
        assertFalse(new File(storage, "Download/好喵工具箱/音频").exists());
    }

    @Test
    public void anAudioExtractedBeforeIsReusedAndPlays() throws Exception {
        VideoToAudioActivity page = extracted();
        File audio = new File(storage, "Download/好喵工具箱/音频").listFiles()[0];

        // Picking the same video again finds the earlier output instead of extracting it again.
        pick(page, page.changeVideoInResultView, Uri.parse(page.videoUri.toString()));

        assertEquals("✓ 已提取过，可直接试听", page.audioStatusView.getText().toString());
        assertEquals(View.VISIBLE, page.resultLayout.getVisibility());
        assertEquals(View.GONE, page.extractButton.getVisibility());
        assertEquals(audio, page.extractedAudioFile);
        Uri reused = page.getOutputUri();
        // A reused file is offered through the app's file provider, not through the downloads
        // provider.
        assertEquals(app().getPackageName() + ".fileprovider", reused.getAuthority());
        AppFlow.click(page.playButton);
        assertEquals("暂停", page.playButton.getText().toString());
        assertEquals(reused, shadowOf(page.mediaPlayer).getSourceUri());
    }

    @Test
    public void anEmptyOrCancelledPickChangesNothing() throws Exception {
        VideoToAudioActivity page = open();

        // A null uri gives an OK result with an empty list, which is answered by a toast.
        pick(page, page.selectVideoLayout, null);
        assertEquals("没有拿到视频，请重试", ShadowToast.getTextOfLatestToast());

        AppFlow.click(page.selectVideoLayout);
        ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
        // A cancelled picker leaves the page showing its placeholder.
        shadowOf(page).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertNull(page.videoUri);
        assertEquals(View.VISIBLE, page.selectPlaceholderLayout.getVisibility());
        assertEquals(View.GONE, page.videoInfoLayout.getVisibility());
    }

    @Test
    public void whileExtractingRepeatTapsAndPicksAreRefused() throws Exception {
        VideoToAudioActivity page = open();
        pickAac(page);

        page.extractButton.performClick();
        // The second tap and the change of video both arrive while the first extraction is still
        // queued.
        page.extractButton.performClick();
        AppFlow.click(page.changeVideoView);

        assertEquals("正在提取中，请稍候~", ShadowToast.getTextOfLatestToast());
        assertFalse(pickerStarted(page));
        drain(page);
        // Only one download entry exists, so the second tap started nothing.
        assertEquals("the repeated tap is dropped", 1, MediaProviders.Downloads.entries.size());
    }

    @Test
    public void aFailedExtractionToastsAndOffersItAgain() throws Exception {
        VideoToAudioActivity page = open();
        pickAac(page);
        // With the downloads provider set to refuse, the extraction fails.
        MediaProviders.Downloads.refuse = true;

        AppFlow.click(page.extractButton);
        drain(page);

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("提取失败："));
        assertFalse(page.isExtracting);
        assertEquals(View.GONE, page.progressLayout.getVisibility());
        assertEquals(View.VISIBLE, page.videoInfoLayout.getVisibility());
        assertTrue(page.extractButton.isEnabled());
        assertEquals("开始提取", page.extractButton.getText().toString());
        // After a failure there is no output uri, and the button is offered again.
        assertNull(page.getOutputUri());
    }

    @Test
    public void withoutAResultOrATargetPlayAndShareToast() throws Exception {
        VideoToAudioActivity page = open();
        pickAac(page);
        AppFlow.click(page.playButton);
        // Before any extraction, play and share each answer with a toast.
        assertEquals("文件还没准备好，请重新提取", ShadowToast.getTextOfLatestToast());
        AppFlow.click(page.shareButton);
        assertEquals("还没有提取音频，先提取再分享哦~", ShadowToast.getTextOfLatestToast());

        AppFlow.click(page.extractButton);
        drain(page);
        AppFlow.click(page.shareButton);
        // With no app registered for the send intent, share reports that no target was found.
        assertEquals("未找到可分享应用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playerErrorsToastAndReset() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(5000, 0);
            // The error fires 1000 ms into playback; the idle below runs 1200 ms to get past it.
            info.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return info;
        });
        VideoToAudioActivity page = extracted();
        AppFlow.click(page.playButton);
        ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
        assertEquals("播放失败，文件可能损坏", ShadowToast.getTextOfLatestToast());
        // After the error the player is released and the field set to null, so the next tap starts
        // afresh.
        assertNull(page.mediaPlayer);
        assertEquals("试听", page.playButton.getText().toString());

        AppFlow.click(page.selectVideoLayout);
        Dialog preview = ShadowDialog.getLatestDialog();
        VideoView video = preview.findViewById(R.id.vvPreview);
        // An error in the preview video closes the dialog with a toast.
        shadowOf(video).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals("视频播放失败", ShadowToast.getTextOfLatestToast());
        assertFalse(preview.isShowing());
    }

    @Test
    public void outputNamesAndFormats() {
        String name = VideoToAudioActivity.buildOutputFileName(2048, "a:b?c.final.mp4");
        // Characters such as ':' and '?' become '_', and only the last extension is removed, so
        // "a:b?c.final.mp4" keeps ".final" in its base.
        assertTrue(name, name.matches("a_b_c\\.final_[0-9a-f]{6}\\.m4a"));
        // The same size and name give the same suffix each time.
        assertEquals(name, VideoToAudioActivity.buildOutputFileName(2048, "a:b?c.final.mp4"));
        assertTrue(VideoToAudioActivity.buildOutputFileName(1, "noext").matches("noext_[0-9a-f]{6}\\.m4a"));
        String longName = VideoToAudioActivity.buildOutputFileName(1, "x".repeat(50) + ".mp4");
        // A 50-character base is cut to 40 characters before the suffix.
        assertTrue(longName, longName.matches("x{40}_[0-9a-f]{6}\\.m4a"));

        // 3_725_000 ms is 3725 s, or 62 minutes and 5 seconds; minutes do not roll over into
        // hours.
        assertEquals("62:05", VideoToAudioActivity.formatDuration(3_725_000));
        // 59_999 ms shows as 00:59, so partial seconds are dropped.
        assertEquals("00:59", VideoToAudioActivity.formatDuration(59_999));
        assertEquals("00:00", VideoToAudioActivity.formatDuration(0));
        // 1_572_864 bytes is 1.5 × 1_048_576, so it is shown in MB.
        assertEquals("1.5MB", VideoToAudioActivity.formatFileSize(1_572_864));
        assertEquals("500KB", VideoToAudioActivity.formatFileSize(512_000));
        // 1_048_000 bytes is just under 1 MiB, so it stays in KB as 1023KB; 0 bytes is shown as
        // 0MB.
        assertEquals("1023KB", VideoToAudioActivity.formatFileSize(1_048_000));
        assertEquals("0MB", VideoToAudioActivity.formatFileSize(0));
        // The storage root is replaced by a readable label in front of the relative path.
        assertEquals("手机存储/Download/x.m4a", VideoToAudioActivity.toDisplayPath(storage.getAbsolutePath() + "/Download/x.m4a"));
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Launcher, home, the hot tool "视频提取音频". */
    private static VideoToAudioActivity open() {
        Activity home = AppFlow.start();
        RecyclerView hot = home.findViewById(R.id.rvHot);
        // The hot list is given a size so its rows exist for the lookup by name.
        hot.measure(0, 0);
        hot.layout(0, 0, 1000, 2000);
        AppFlow.click(CsvToExcelTest.item(hot, "视频提取音频"));
        return (VideoToAudioActivity) AppFlow.follow(home);
    }

    /** A video file the picker's provider serves; its tracks are those added before. */
    private Uri video(String name) throws Exception {
        File file = tmp.newFile();
        // 2048 bytes of content, shown by the page as 2KB.
        Files.write(file.toPath(), new byte[2048]);
        Uri uri = MediaProviders.serve(name, file);
        // The frame at time 0 becomes the thumbnail of the picked video.
        ShadowMediaMetadataRetriever.addFrame(app(), uri, 0, frame);
        return uri;
    }

    private Uri pickAac(VideoToAudioActivity page) throws Exception {
        // The tracks must be registered before video() serves the file that carries them.
        MediaProviders.track(MediaFormat.createVideoFormat("video/avc", 320, 240), new byte[64]);
        MediaFormat aac = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
        // The duration is in microseconds: 5_000_000 is 5 seconds.
        aac.setLong(MediaFormat.KEY_DURATION, 5_000_000L);
        MediaProviders.track(aac, AUDIO);
        Uri clip = video("clip.mp4");
        pick(page, page.selectVideoLayout, clip);
        return clip;
    }

    private VideoToAudioActivity extracted() throws Exception {
        // Returns a page after a full AAC pick and a finished extraction.
        VideoToAudioActivity page = open();
        pickAac(page);
        AppFlow.click(page.extractButton);
        drain(page);
        return page;
    }

    /** Taps {@code tap}; PictureSelector's activity answers as the system would, with {@code uri} or nothing. */
    private static void pick(VideoToAudioActivity page, View tap, Uri uri) throws Exception {
        // PictureSelector ignores a start within 600 ms of the last one.
        ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", 0L);
        // Zeroing the stored time and moving the clock on a second keep back-to-back picks in one
        // test from being dropped.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        AppFlow.click(tap);
        ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(PictureSelectorSupporterActivity.class.getName(), request.intent.getComponent().getClassName());
        // The picker is started with request code 1001, and the result is delivered against that
        // request.
        assertEquals(1001, request.requestCode);
        ArrayList<LocalMedia> result = new ArrayList<>();
        if (uri != null) {
            LocalMedia media = new LocalMedia();
            media.setPath(uri.toString());
            result.add(media);
        }
        // The result is always OK; a null uri sends an empty list.
        shadowOf(page).receiveResult(request.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(result));
        // Draining lets any executor work started by the result, and the screen updates it posts,
        // finish before the caller checks them.
        drain(page);
    }

    private static boolean pickerStarted(VideoToAudioActivity page) {
        // peek leaves the queue unchanged, so later checks still see the same starts.
        ShadowActivity.IntentForResult next = shadowOf(page).peekNextStartedActivityForResult();
        return next != null && next.intent.getComponent() != null
                && PictureSelectorSupporterActivity.class.getName().equals(next.intent.getComponent().getClassName());
    }

    /** Waits for the activity's executor, then runs what it posted. */
    private static void drain(VideoToAudioActivity page) throws Exception {
        // An empty task is submitted and awaited, and then the main looper runs what the executor
        // posted.
        page.executor.submit(() -> { }).get();
        ShadowLooper.idleMainLooper();
    }

    private MediaPlayer preparedPlayer(Uri uri) throws Exception {
        // This player is passed to the prepared callback, and its media info comes from the
        // provider set in setUp or in the test.
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(app(), uri);
        player.prepare();
        return player;
    }

    /** Lays the window out at the screen's size, as its next frame would. */
    private static void layout(View root) {
        int width = root.getResources().getDisplayMetrics().widthPixels;
        int height = root.getResources().getDisplayMetrics().heightPixels;
        // Several passes with idling in between let views that change during layout, such as
        // lists, settle.
        for (int i = 0; i < 3; i++) {
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, width, height);
            ShadowLooper.idleMainLooper();
        }
    }

    /** A finger drags the bar from its start to {@code percent}, holds it there, and lets go. */
    private static void drag(SeekBar bar, int percent) {
        layout(bar.getRootView());
        float y = bar.getHeight() / 2f;
        float from = bar.getPaddingLeft();
        // The target x lies within the track between the paddings, at the given percent of its
        // width.
        float to = from + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * percent / 100f;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, to, y, 0));
        // The finger rests there a moment, past a tick of the progress poll.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        // The finger lifts at the current clock time, after the hold.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, to, y, 0));
        ShadowLooper.idleMainLooper();
    }
}
