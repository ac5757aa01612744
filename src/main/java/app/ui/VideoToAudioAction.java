/*
 * Implements the extract, share and play buttons of the video-to-audio screen as zero-argument
 * Kotlin functions, with the constructor's action code choosing which one. Extraction (0) checks
 * the activity's loaded video state, reuses an earlier output when one exists, and otherwise puts
 * the screen into progress mode and hands the work to the activity's executor. Share (1) builds a
 * paged bottom sheet of ACTION_SEND audio targets. Play (any other code) toggles a MediaPlayer
 * kept in the activity, creating it and preparing it asynchronously on first use.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager2.widget.ViewPager2;

import cn.qqpg.miaotoolbox.R;

import com.example.miaotoolbox.VideoToAudioActivity;

import java.io.File;
import java.util.List;
import java.util.Map;

import unnamed.PageAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.collections.MapsKt;
import kotlin.Pair;
import kotlin.Unit;

// 提取 / 分享 / 试听按钮：三个无参回调的统一实现
public final class VideoToAudioAction extends Lambda implements Function0 {

    /**
     * Read by runAction: 0 extracts, 1 shares, and any other value plays or pauses.
     */
    public final int action;
    public final VideoToAudioActivity activity;

    public VideoToAudioAction(VideoToAudioActivity activity, int action) {
        // Arity 0 for Kotlin's Lambda base.
        super(0);
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        // Every branch calls runAction and returns Unit, so the result does not depend on action.
        switch (action) {
            case 0:
                runAction();
                break;
            case 1:
                runAction();
                break;
            default:
                runAction();
                break;
        }
        return Unit.INSTANCE;
    }

    public final void runAction() {
        switch (action) {
            case 0: {
                // 开始提取音频
                final Uri videoUri = activity.videoUri;
                // If no video has been chosen yet, the tap is ignored without any message.
                if (videoUri == null) {
                    return;
                }

                // A tap during a running extraction is dropped; isExtracting is set further down,
                // before the work is queued.
                if (activity.isExtracting) {
                    return;
                }

                // 如果视频没有声音（hasAudioTrack 为 false），显示警告弹窗
                if (!activity.hasAudioTrack) {
                    new AlertDialog.Builder(activity)
                            .setTitle("无法提取")
                            .setMessage("该视频里没有声音，无法提取音频哦~")
                            .setPositiveButton("知道了", null)
                            .show();
                    return;
                }

                // 如果音频格式不支持提取（isAacAudio 为 false），显示警告弹窗
                if (!activity.isAacAudio) {
                    new AlertDialog.Builder(activity)
                            .setTitle("暂不支持该视频")
                            .setMessage("该视频的音频格式暂不支持提取。\n\n支持大多数常见视频格式（如 MP4、MOV），部分特殊编码的视频可能无法提取。\n建议先用剪映、格式工厂等工具把视频转换为标准 MP4 后再试。")
                            .setPositiveButton("知道了", null)
                            .show();
                    return;
                }

                // 检查是否已经提取过，避免重复提取
                final File existing = VideoToAudioActivity.findExistingAudio(activity.fileSize, activity.videoName);
                // An earlier output for the same file size and name is shown instead of extracting
                // again.
                if (existing != null) {
                    activity.showResult(existing);
                    Toast.makeText(activity, "这个视频已经提取过啦，可直接试听", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Playback and the previous result's fields are cleared before a new extraction,
                // so no earlier output stays set while this one runs.
                activity.resetPlayback();
                // Set on the UI thread before the task is queued; this is what lets the guard
                // above reject repeated taps.
                activity.isExtracting = true;
                activity.videoMetaText = "";
                activity.outputUri = null;
                activity.extractedAudioFile = null;

                final View llVideoInfo = activity.videoInfoLayout;

                llVideoInfo.setVisibility(View.GONE);

                final View llResult = activity.resultLayout;

                llResult.setVisibility(View.GONE);

                // The progress panel replaces the info and result panels hidden just above and
                // starts at 0 percent.
                activity.progressLayout.setVisibility(View.VISIBLE);

                activity.extractProgressBar.setProgress(0);

                activity.progressTextView.setText("\u6b63\u5728\u63d0\u53d6\u97f3\u9891\u2026 0%");

                final View btnExtract = activity.extractButton;

                // Disabling the button blocks further taps through the view as well as through the
                // isExtracting check.
                btnExtract.setEnabled(false);

                activity.extractButton.setText("\u63d0\u53d6\u4e2d\u2026");

                // 生成输出文件名，并交给 executor 执行提取
                final String outName = VideoToAudioActivity.buildOutputFileName(activity.fileSize, activity.videoName);
                // The file name uses the same file size and name that findExistingAudio checked.
                // Extraction runs on the executor, off the UI thread.
                activity.executor.execute(new PostedTask(activity, videoUri, outName, 12));
                break;
            }
            case 1: {
                // 分享音频
                final Uri audioUri = activity.getOutputUri();
                if (audioUri == null) {
                    Toast.makeText(activity, "还没有提取音频，先提取再分享哦~", Toast.LENGTH_SHORT).show();
                    return;
                }

                final Intent shareAudioIntent = new Intent("android.intent.action.SEND");
                shareAudioIntent.setType("audio/*");

                // Lists the activities that accept ACTION_SEND with an audio MIME type.
                final List shareTargets = activity.getPackageManager().queryIntentActivities(shareAudioIntent, 0);
                // 微信与 QQ 的排序优先级
                final Map preferredRank = MapsKt.mapOf(new Pair[]{
                        new Pair("com.tencent.mm", 0),
                        new Pair("com.tencent.mobileqq", 1)
                });
                // 按优先级表对分享目标排序
                final List sortedTargets = CollectionsKt.sortedWith(shareTargets, new PackageOrderComparator(preferredRank, 3));
                // With no targets only a toast is shown, and no sheet or pager is built.
                if (sortedTargets.isEmpty()) {
                    Toast.makeText(activity, "未找到可分享应用", Toast.LENGTH_SHORT).show();
                    break;
                }

                final View sheetView = activity.getLayoutInflater().inflate(R.layout.dialog_share_bottom, null);
                ((TextView) sheetView.findViewById(R.id.tvShareTitle)).setText("\u5206\u4eab\u97f3\u9891\u5230");
                final ViewPager2 pager = sheetView.findViewById(R.id.vpTargets);
                final LinearLayout llDots = sheetView.findViewById(R.id.llDots);
                final BottomSheetDialog dialog = new BottomSheetDialog(activity);

                // Targets are split into pages of SHARE_PAGE_SIZE; swiping is enabled only when
                // there are two or more pages.
                final List topItems = CollectionsKt.chunked(sortedTargets, PageAdapter.SHARE_PAGE_SIZE);
                pager.setOffscreenPageLimit(1);
                pager.setUserInputEnabled(topItems.size() > 1);
                // ShareTargetHandler receives the dialog and the audio URI along with code 4.
                pager.setAdapter(new PageAdapter(topItems, new ShareTargetHandler(dialog, activity, audioUri, 4), 0));
                pager.registerOnPageChangeCallback(new DotIndicatorPageCallback(topItems, llDots, activity, 3));

                sheetView.findViewById(R.id.tvCancel).setOnClickListener(new BottomSheetClickListener(dialog, 7));
                dialog.setContentView(sheetView);
                dialog.show();
                // Queued after show(), so it runs on a later pass of the UI message loop.
                llDots.post(new PostedTask(topItems, llDots, activity, 11));
                break;
            }
            default: {
                // 试听音频
                final Uri audioUri = activity.getOutputUri();
                if (audioUri == null) {
                    Toast.makeText(activity, "文件还没准备好，请重新提取", Toast.LENGTH_SHORT).show();
                    return;
                }

                MediaPlayer mp = activity.mediaPlayer;
                final Handler handler = activity.playbackHandler;
                final RepeatingTask updater = activity.progressUpdater;

                // Pausing happens only when a player exists and isPlaying is true; every other
                // state tries to start playback.
                if (mp != null && activity.isPlaying) {
                    // 正在播放 -> 手动暂停

                    try {
                        // A failed pause is ignored, and the UI still switches to the stopped
                        // state below.
                        mp.pause();
                    } catch (final Exception e) {
                    // ignore
                    }

                    activity.isPlaying = false;

                    activity.playButton.setText("\u8bd5\u542c");

                    activity.playButton.setIconResource(R.drawable.ic_play_circle);

                    // Removing the updater stops the repeating progress refresh while playback is
                    // paused.
                    handler.removeCallbacks(updater);

                } else {
                    // 没有正在播放：已有播放器则恢复播放，否则新建播放器并异步准备
                    if (mp != null) {
                        // A player still preparing starts from its prepared listener, so a tap
                        // meanwhile changes nothing.
                        if (activity.isPlayerPreparing) {
                            return;
                        }
                        try {
                            // Resumes a player that is prepared. The button flips to pause and the
                            // updater restarts; removeCallbacks first keeps only one updater
                            // queued.
                            mp.start();
                            activity.isPlaying = true;

                            activity.playButton.setText("\u6682\u505c");

                            activity.playButton.setIconResource(R.drawable.ic_pause_circle);
                            handler.removeCallbacks(updater);

                            handler.post(updater);

                            // This return skips resetPlayback; only a failed start falls through
                            // to it.
                            return;

                        } catch (final Exception e3) {
                            Log.e("VideoToAudio", "\u6062\u590d\u64ad\u653e\u5931\u8d25", e3);
                        }
                    } else {
                        try {
                            final MediaPlayer mpNew = new MediaPlayer();
                            mpNew.setDataSource(activity, audioUri);

                            mpNew.setOnPreparedListener(new PlayerPreparedListener(activity));
                            mpNew.setOnCompletionListener(new AudioPlaybackCompletionListener(activity));
                            mpNew.setOnErrorListener(new AudioPlaybackErrorListener(activity));

                            // Preparation finishes outside this call: PlayerPreparedListener is
                            // called when the player is ready, and errors go to
                            // AudioPlaybackErrorListener.
                            mpNew.prepareAsync();

                            // The player is stored before preparation finishes, so the next tap
                            // takes the resume branch, which waits until it is prepared.
                            activity.mediaPlayer = mpNew;
                            activity.isPlayerPreparing = true;

                            activity.playButton.setText("\u52a0\u8f7d\u4e2d\u2026");

                            return;

                        } catch (final Exception e4) {
                            Log.e("VideoToAudio", "\u521b\u5efa MediaPlayer \u5931\u8d25", e4);
                            Toast.makeText(activity, "播放失败：" + e4.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Reached only after resuming or creating the player has thrown; the
                    // exceptions above are caught and fall through to this reset.
                    activity.resetPlayback();
                }
            }
        }
    }
}
