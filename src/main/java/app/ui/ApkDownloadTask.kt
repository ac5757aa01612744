/*
 * Runs as a two-stage Runnable chosen by the private mode field, with payload holding a URL string
 * in stage 0 and a File in stage 1. Stage 0 copies the HTTP response into a fixed file in the app
 * cache directory, then posts a stage-1 instance to the shared handler after 1.5 s; any exception
 * instead posts PostedTask with code 2. Stage 1 freezes the progress display at 100% and, 500 ms
 * later, posts PostedTask with the dialog, context, file and code 3. The animator, views, dialog
 * and handler pass unchanged from one stage to the next.
 */
package app.ui

import android.animation.ValueAnimator
import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import app.runner.UiTaskRunner

import java.io.File

/**
 * Downloads the update APK (mode 0) and, once it is saved, finishes the progress UI and starts installation (mode 1).
 */
class ApkDownloadTask private constructor(
    private val mode: Int,
    private val progressAnimator: ValueAnimator,
    private val percentText: TextView,
    private val progressContainer: FrameLayout,
    private val statusText: TextView,
    private val handler: android.os.Handler,
    private val progressFill: View,
    private val dialog: AlertDialog,
    private val context: Context,
    private val payload: Any
) : Runnable {

    /**
     * Builds the finishing stage, mode 1; run casts payload back to File, so it must be the saved
     * file.
     */
    constructor(
        progressAnimator: ValueAnimator,
        percentText: TextView,
        progressContainer: FrameLayout,
        statusText: TextView,
        handler: android.os.Handler,
        progressFill: View,
        dialog: AlertDialog,
        context: Context,
        apkFile: File
    ) : this(1, progressAnimator, percentText, progressContainer, statusText, handler, progressFill, dialog, context, apkFile)

    /**
     * Builds the download stage, mode 0; run casts payload back to String, so it must be the URL.
     */
    constructor(
        context: Context,
        downloadUrl: String,
        handler: android.os.Handler,
        progressAnimator: ValueAnimator,
        percentText: TextView,
        progressContainer: FrameLayout,
        statusText: TextView,
        progressFill: View,
        dialog: AlertDialog
    ) : this(0, progressAnimator, percentText, progressContainer, statusText, handler, progressFill, dialog, context, downloadUrl)

    override fun run() {
        // Only mode 0 downloads; every other value falls into the finishing branch.
        when (mode) {
            0 -> {
                val downloadUrl = payload as String
                try {
                                    // The same path is reused on every run, so an earlier download
                                    // is removed before the new copy is written.
                                    val destFile = File(context.getCacheDir(), "miaotoolbox_update.apk")
                                    if (destFile.exists()) {
                                        destFile.delete()
                                    }

                                    val connection = java.net.URL(downloadUrl).openConnection() as java.net.HttpURLConnection
                                    // Connect and each read time out after 10 s; a timeout throws
                                    // and is handled by the catch block below like any other
                                    // failure.
                                    connection.connectTimeout = 10000
                                    connection.readTimeout = 10000
                                    connection.connect()

                                    val inputStream = connection.inputStream
                                    val outputStream = java.io.FileOutputStream(destFile)

                                    val buffer = ByteArray(1024)
                                    var bytesRead: Int

                                    // Reads 1 KB chunks until read returns -1 at end of stream.
                                    // The also block stores the count for the current chunk, so
                                    // the last, shorter chunk writes only its real bytes.
                                    while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                                        outputStream.write(buffer, 0, bytesRead)
                                    }
                                    outputStream.flush()
                                    outputStream.close()
                                    inputStream.close()

                                    // 等待 1.5s 后完成并拉起安装
                                    handler.postDelayed(
                                        ApkDownloadTask(
                                            progressAnimator, percentText, progressContainer, statusText,
                                            handler, progressFill, dialog, context, destFile
                                        ),
                                        1500
                                    )

                                } catch (e: Exception) {
                                    // Every exception from the URL, connection, read or write ends
                                    // here. No success task is posted in that case, only the
                                    // code-2 task.
                                    e.printStackTrace()
                                    // 失败提醒
                                    handler.post(
                                        PostedTask(
                                            progressAnimator, dialog, context, 2
                                        )
                                    )
                                }
            }

            else -> {
                val apkFile = payload as File
                // Stops the running progress animation first, so a later animation frame cannot
                // replace the 100% text set next.
                progressAnimator.cancel()
                percentText.text = "100%"
                // Queued on the container with code 4 rather than run inline, so it runs after the
                // work already in that view's queue.
                progressContainer.post(
                    UiTaskRunner(progressFill, 4, progressContainer)
                )
                statusText.text = "下载完成，正在安装..."

                // 稍作延迟后开始安装
                handler.postDelayed(
                    PostedTask(
                        dialog, context, apkFile, 3
                    ),
                    500
                )
            }
        }
    }
}
