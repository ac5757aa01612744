/*
 * Renders the poster into a new ARGB_8888 bitmap of the given size with PosterRenderer, then saves
 * it as a PNG and reports back through runOnUiThread. Below Android Q, it writes a file into the
 * public pictures directory and asks the media scanner to index it. On Q and later, it inserts a
 * pending MediaStore row, writes into it, and then clears the pending flag. Any exception from
 * rendering or writing is logged and handed to a UI task with code 13.
 */
package app.ui;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import app.runner.UiTaskRunner;

import com.example.miaotoolbox.TextImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import render.PosterRenderer;

public final class PosterSaveTask implements Runnable {
   public final int width;
   public final int height;
   public final TextImageActivity activity;
   public final String fileName;

   public PosterSaveTask(int width, int height, TextImageActivity activity, String fileName) {
      this.width = width;
      this.height = height;
      this.activity = activity;
      this.fileName = fileName;
   }

   @Override
   public final void run() {
      try {
         // Uses 4 bytes per pixel, so a 1080 by 1920 poster needs about 8.3 MB. A size of zero or
         // less makes createBitmap throw, which lands in the outer catch.
         Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
         Canvas canvas = new Canvas(bitmap);
         // PosterSettings.items is the same layer list the size slider changes, so the saved image
         // uses whatever sizes are set at this moment.
         PosterRenderer.drawPoster(activity, canvas, width, height, activity.backgroundSpec, 0, PosterSettings.items);
         if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Before scoped storage: write straight into the public pictures folder
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    "\u597d\u55b5\u5de5\u5177\u7bb1/\u56fe\u7247");
            // Checking exists first means mkdirs returning false for a directory that is already
            // there is not treated as an error.
            if (!dir.exists() && !dir.mkdirs()) {
               throw new IOException("\u65e0\u6cd5\u521b\u5efa\u56fe\u7247\u76ee\u5f55");
            }

            File file = new File(dir, fileName);
            // try-with-resources closes the stream even if compress throws, and the exception then
            // reaches the outer catch.
            try (FileOutputStream stream = new FileOutputStream(file)) {
               bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }

            // The scan callback receives the bitmap and takes over reporting. The return then
            // skips the MediaStore path.
            MediaScannerConnection.scanFile(activity, new String[]{file.getAbsolutePath()}, new String[]{"image/png"},
                    new MediaScanCallback(activity, bitmap, 1));
            return;
         }

         ContentValues values = new ContentValues();
         values.put("_display_name", fileName);
         values.put("mime_type", "image/png");
         values.put("relative_path", Environment.DIRECTORY_PICTURES + "/\u597d\u55b5\u5de5\u5177\u7bb1/\u56fe\u7247");
         // A pending entry stays hidden from other apps until the flag is cleared after the PNG is
         // written.
         values.put("is_pending", Integer.valueOf(1));
         Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
         if (uri == null) {
            // A failed insert is reported through TextImageActionTask code 4 instead of the
            // exception path, so nothing is logged.
            activity.runOnUiThread(new TextImageActionTask(activity, 4));
            return;
         }

         try {
            try (OutputStream stream = activity.getContentResolver().openOutputStream(uri)) {
               if (stream != null) {
                  bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
               }
            }

            ContentResolver contentResolver = activity.getContentResolver();
            ContentValues pendingValues = new ContentValues();
            pendingValues.put("is_pending", Integer.valueOf(0));
            // Clearing is_pending publishes the finished image in the media store.
            contentResolver.update(uri, pendingValues, null, null);
            // The URI is stored before the success task is posted, so that task can read it.
            activity.imageUri = uri;
            activity.runOnUiThread(new UiTaskRunner(bitmap, 12, activity));
         } catch (Exception e) {
            // Remove the half-written media entry before reporting the failure
            activity.getContentResolver().delete(uri, null, null);
            // Rethrowing after the delete sends the failure to the outer catch, which logs it and
            // reports it, so the user never sees a half-written image.
            throw e;
         }
      } catch (Exception e) {
         Log.e("PosterImage", "\u540e\u53f0\u4fdd\u5b58\u56fe\u7247\u5931\u8d25", e);
         activity.runOnUiThread(new UiTaskRunner(activity, 13, e));
      }
   }
}
