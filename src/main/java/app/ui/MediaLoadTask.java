/*
 * Runnable that reads media details from a content Uri and hands the results to the activity's
 * mainHandler. In mode 0 it reads the file size and probes the first audio track, stores
 * hasAudioTrack, isAacAudio and fileSize directly on the activity, and posts formatted duration
 * and size labels. In any other mode it grabs a frame near the start, scales it down to at most
 * 1080 px wide and posts it. Both modes post even after a failure, with default values or a null
 * frame.
 */
package app.ui;

import android.graphics.Bitmap;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import app.runner.UiTaskRunner;

import com.example.miaotoolbox.VideoToAudioActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.io.CloseableKt;

public final class MediaLoadTask implements Runnable {
    public final int mode;
    public final VideoToAudioActivity activity;
    public final Uri uri;

    public MediaLoadTask(final VideoToAudioActivity activity, Uri uri, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.uri = uri;
    }

    public final void run() {
        switch (mode) {
            case 0: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(uri, "$uri");
                final Ref.BooleanRef hasAudio = new Ref.BooleanRef();
                // These defaults are what gets posted when the file cannot be opened or read: no
                // audio, an empty MIME type, zero duration and zero size.
                String audioMime = "";
                long durationMs = 0L;
                long fileSize = 0L;
                try {
                    // A null descriptor skips all probing and leaves the defaults in place.
                    final ParcelFileDescriptor pfd = activity.getContentResolver().openFileDescriptor(uri, "r");
                    if (pfd != null) {
                        // 关闭描述符时带上处理中抛出的异常
                        Throwable cause = null;
                        try {
                            fileSize = pfd.getStatSize();
                            final MediaExtractor extractor = new MediaExtractor();
                            try {
                                extractor.setDataSource(pfd.getFileDescriptor());
                                int trackCount = extractor.getTrackCount();
                                int trackIndex = 0;
                                // Stops at the first track whose MIME type starts with audio/, so
                                // later audio tracks are never examined.
                                while (true) {
                                    if (trackIndex >= trackCount) {
                                        break;
                                    }
                                    final MediaFormat format = extractor.getTrackFormat(trackIndex);
                                    Intrinsics.checkNotNullExpressionValue(format, "getTrackFormat(...)");
                                    final String mime = format.getString("mime");
                                    if (mime != null) {
                                        if (mime.startsWith("audio/")) {
                                            hasAudio.element = true;
                                            audioMime = mime;
                                            if (format.containsKey("durationUs")) {
                                                // Converts microseconds to milliseconds by integer
                                                // division, so 12,345,678 us gives 12,345 ms;
                                                // without durationUs the duration stays 0.
                                                durationMs = format.getLong("durationUs") / 1000;
                                            }
                                            break;
                                        }
                                    }
                                    trackIndex++;
                                }
                            } finally {
                                extractor.release();
                            }
                        } catch (Throwable t) {
                            // Records the failure so that closeFinally can attach any error from
                            // closing the descriptor to it, then rethrows; the outer catch logs
                            // Exceptions, while Errors leave run.
                            cause = t;
                            throw t;
                        } finally {
                            CloseableKt.closeFinally(pfd, cause);
                        }
                    }
                } catch (Exception e) {
                    Log.e("VideoToAudio", "读取视频信息失败", e);
                }
                activity.hasAudioTrack = hasAudio.element;
                // Only an exact match on audio/mp4a-latm counts as AAC, and only when an audio
                // track was found.
                activity.isAacAudio = activity.hasAudioTrack && Intrinsics.areEqual(audioMime, "audio/mp4a-latm");
                activity.fileSize = fileSize;
                final String durationLabel = VideoToAudioActivity.formatDuration(durationMs);
                final String sizeLabel = VideoToAudioActivity.formatFileSize(fileSize);
                final ResultReadyRunnable poster = new ResultReadyRunnable(activity, durationLabel, sizeLabel, hasAudio, 1);
                activity.mainHandler.post(poster);
                return;
            }
            default:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(uri, "$uri");
                // Holds the thumbnail for the UI task; it stays null when no frame could be read.
                final Ref.ObjectRef ref = new Ref.ObjectRef();
                final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(activity, uri);
                    // The sync frame nearest to time 0.
                    final Bitmap frame = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    if (frame != null) {
                        // Downscales only frames wider than 1080 px and keeps the aspect ratio: a
                        // 1920 by 1080 frame gives ratio 0.5625 and a 1080 by 607 thumbnail, while
                        // narrower frames are used as they are.
                        float ratio = 1080 / (float) frame.getWidth();
                        final Bitmap thumb = ratio < 1.0f ? Bitmap.createScaledBitmap(frame, 1080, (int) (frame.getHeight() * ratio), true) : frame;
                        ref.element = thumb;
                        // The original is recycled only when a separate scaled copy has replaced
                        // it, because the kept bitmap is still posted.
                        if (thumb != frame) {
                            frame.recycle();
                        }
                    }
                } catch (Exception e) {
                    Log.e("VideoToAudio", "取视频缩略图失败", e);
                } finally {
                    // Errors from release are ignored so that the result is still posted.
                    try {
                        retriever.release();
                    }
                    catch (Exception e) {
                    }
                }
                activity.mainHandler.post(new UiTaskRunner(ref, 14, activity));
        }
    }
}
