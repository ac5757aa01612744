/*
 * Runs in one of three modes chosen by action. Mode 0 fetches a JSON version record over HTTP on
 * the thread that runs it, reads versionName, updateLog and updateUrl, and posts an UpdateRunnable
 * with the remote and installed version names to the UI thread. Modes 1 and 2 only show a
 * network-error toast. Mode 0 posts a new instance of itself with 1 on a non-200 response or 2 on
 * any exception, so the toast is shown on the main thread. On the main thread Android rejects the
 * network call, which lands in the catch and ends in the mode-2 toast.
 */
package app.ui

import android.widget.Toast
import com.example.miaotoolbox.AboutActivity
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

class AboutUpdateRunnable(@JvmField val activity: AboutActivity, @JvmField val action: Int) : Runnable {

    override fun run() {
        when (action) {
            0 -> {
                try {
                    // 1. 发起网络请求
                    val url = URL("https://updates.example/app/version")
                    val connection = url.openConnection() as HttpURLConnection
                    // Connect and read are each limited to 3000 ms; a timeout throws, is caught
                    // below and ends in mode 2.
                    connection.connectTimeout = 3000 // 3秒连接超时
                    connection.readTimeout = 3000

                    if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                        val responseText = BufferedReader(InputStreamReader(connection.inputStream, Charsets.UTF_8), DEFAULT_BUFFER_SIZE).use { it.readText() }

                        // 2. 解析 JSON 数据
                        val jsonObject = JSONObject(responseText)
                        val remoteVersion = jsonObject.optString("versionName")

                        // The built-in text is used when the JSON has no updateLog key.
                        val updateLog = jsonObject.optString("updateLog", "优化了使用体验。")
                        val downloadUrl = jsonObject.optString("updateUrl")

                        // 3. 获取当前设备安装的版本号
                        val pInfo = activity.packageManager.getPackageInfo(activity.packageName, 0)
                        // versionName can be null, so "0.0.0" gives UpdateRunnable a non-null
                        // version to compare against.
                        val currentVersion = pInfo.versionName ?: "0.0.0"

                        // 4. 把结果丢回主线程，与当前版本比对并处理后续界面渲染
                        activity.runOnUiThread(UpdateRunnable(remoteVersion, currentVersion, activity, updateLog, downloadUrl))
                    } else {
                        // 响应码不是 200 时提示网络异常
                        activity.runOnUiThread(AboutUpdateRunnable(activity, 1))
                    }
                    connection.disconnect()

                } catch (e: Exception) {
                    // 捕获网络异常（比如飞行模式），并做好异常处理
                    e.printStackTrace()
                    activity.runOnUiThread(AboutUpdateRunnable(activity, 2))
                }
            }
            1 -> Toast.makeText(activity, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show()
            else -> Toast.makeText(activity, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show()
        }
    }
}
