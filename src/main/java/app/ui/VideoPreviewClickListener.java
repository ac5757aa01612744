/*
 * Handles clicks on the video-to-audio screen, chosen by mode. Mode 0 finishes the activity. Mode
 * 1 opens a full-screen preview of the chosen video, or the picker if none is chosen yet. Mode 2
 * and any other value open the picker. Before the preview opens, any running audio preview is
 * paused. The dialog's VideoView, seek bar, time labels and buttons are then wired to listener
 * objects that share one main-looper Handler, one VideoProgressUpdater and one BooleanRef. The
 * dialog and its VideoView are stored on the activity.
 */
package app.ui;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import cn.qqpg.miaotoolbox.R;

import com.example.miaotoolbox.VideoToAudioActivity;
import kotlin.jvm.internal.Ref;
import com.google.android.material.button.MaterialButton;

public final class VideoPreviewClickListener implements View.OnClickListener {
   /**
    * 0 means back, 1 means preview, and every other value opens the picker.
    */
   public final int mode;
   public final VideoToAudioActivity activity;

   public VideoPreviewClickListener(VideoToAudioActivity activity, int mode) {
      this.mode = mode;
      this.activity = activity;
   }

   private static void onBackClick(VideoToAudioActivity activity) {
      activity.finish();
   }

   private static void onPreviewClick(VideoToAudioActivity activity) {
      Uri videoUri = activity.videoUri;
      // With no video chosen yet, a preview tap falls back to picking one.
      if (videoUri == null) {
         activity.pickVideo();
      } else {
         Dialog currentDialog = activity.videoPreviewDialog;
         boolean showing;
         // A null dialog or a dismissed one counts as not showing, so a new preview can open.
         if (currentDialog != null && currentDialog.isShowing()) {
            showing = true;
         } else {
            showing = false;
         }

         // If the dialog held in videoPreviewDialog is showing, the tap does nothing, so dialogs never
         // stack.
         if (!showing) {
            // The audio preview is paused so the two never play at the same time. The button gets
            // its play label and icon back, and the activity's progress updater is removed from
            // its handler so it stops reposting.
            if (activity.isPlaying) {
               // A failure while pausing is ignored on purpose. The flags and the button are still
               // reset and the preview opens.
               try {
                  MediaPlayer player = activity.mediaPlayer;
                  if (player != null) {
                     player.pause();
                  }
               } catch (Exception e) {
                  // the player may already be released; the preview opens anyway
               }

               activity.isPlaying = false;
               MaterialButton playButton = activity.playButton;
               playButton.setText("试听");
               activity.playButton.setIconResource(R.drawable.ic_play_circle);
               activity.playbackHandler.removeCallbacks(activity.progressUpdater);
            }

            Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            // The no-title feature has to be requested before setContentView on the next line.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_video_preview);
            Window window = dialog.getWindow();
            // When getWindow returns null, the dialog opens without the full-screen size, black
            // background or cutout setting.
            if (window != null) {
               window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
               window.setBackgroundDrawableResource(android.R.color.black);
               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                  window.getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
               }
            }

            VideoView videoView = (VideoView)dialog.findViewById(R.id.vvPreview);
            ImageView closeButton = (ImageView)dialog.findViewById(R.id.ivClosePreview);
            ImageView playPauseButton = (ImageView)dialog.findViewById(R.id.ivPlayPause);
            LinearLayout controlBar = (LinearLayout)dialog.findViewById(R.id.llVideoControl);
            SeekBar seekBar = (SeekBar)dialog.findViewById(R.id.sbVideoPlay);
            TextView currentTimeText = (TextView)dialog.findViewById(R.id.tvVideoCurrentTime);
            TextView totalTimeText = (TextView)dialog.findViewById(R.id.tvVideoTotalTime);
            // This one flag object is passed to both the progress updater and the seek listener,
            // so a change made by one is seen by the other.
            Ref.BooleanRef seekState = new Ref.BooleanRef();
            // This handler and progressUpdater are shared by the prepared, completion, error, tap
            // and dismiss listeners, so any of them can post or remove the same updates.
            Handler handler = new Handler(Looper.getMainLooper());
            VideoProgressUpdater progressUpdater = new VideoProgressUpdater(videoView, seekState, seekBar, currentTimeText, activity, handler);
            videoView.setVideoURI(videoUri);
            videoView.setOnPreparedListener(new VideoPreparedListener(videoView, playPauseButton, controlBar, totalTimeText, activity, handler, progressUpdater));
            videoView.setOnCompletionListener(new VideoCompletionListener(playPauseButton, handler, progressUpdater, seekBar, currentTimeText));
            videoView.setOnErrorListener(new VideoErrorListener(activity, handler, progressUpdater, dialog));
            videoView.setOnClickListener(new ActionClickListener(controlBar, videoView, playPauseButton, handler, progressUpdater));
            seekBar.setOnSeekBarChangeListener(new VideoSeekListener(videoView, currentTimeText, activity, seekState));
            // The close button and the key listener both receive the dialog itself, so they can
            // act on it.
            closeButton.setOnClickListener(new DialogCloseListener(dialog, 9));
            dialog.setOnDismissListener(new VideoDismissListener(handler, progressUpdater, videoView, activity));
            dialog.setOnKeyListener(new DialogKeyListener(2, dialog));
            // Stored so the next preview tap's isShowing check finds this dialog and does not
            // stack a second one.
            activity.videoPreviewDialog = dialog;
            activity.videoView = videoView;
            dialog.show();
         }
      }

   }

   private static void onPickVideoClick(VideoToAudioActivity activity) {
      activity.pickVideo();
   }

   @Override
   public void onClick(View view) {
      switch (mode) {
         case 0:
            onBackClick(activity);
            break;
         case 1:
            onPreviewClick(activity);
            break;
         case 2:
            onPickVideoClick(activity);
            break;
         default:
            // Any unknown mode behaves like mode 2 and opens the picker.
            onPickVideoClick(activity);
      }

   }
}
