/*
 * Fetches a JSON version document over HTTP and acts on it in one of two ways, picked by the
 * constructor's type. Type 2 compares the server's agreement and privacy version numbers with
 * those stored in agreement_update_prefs. It starts a separate UpdateRunnable thread for each page
 * that needs refreshing, then records the package's last-update time. The default branch compares
 * the server's versionName with the installed name and with a skipped name in app_update_prefs,
 * and posts a ResultReadyRunnable to the main looper when all three differ. Both branches do
 * blocking network reads inside run().
 */
package app.update

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.ui.ConstantAction
import app.ui.PrefVersionSaver
import app.ui.UpdateRunnable
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import app.ui.ResultReadyRunnable

/**
 * Runnable whose work is chosen by type. 0 hands off type 1 to a worker thread, 1 does nothing, 2
 * refreshes the cached agreement and privacy pages, and any other value checks for a newer app
 * version.
 */
class VersionCheckTask(
    val ctx: Context,
    val type: Int
) : Runnable {

    override fun run() {

        when (type){
            // A new executor with no core threads, one maximum thread and an unbounded queue is
            // created on every call and given the type 1 task.
            0 -> ThreadPoolExecutor(0, 1, 0, TimeUnit.MILLISECONDS, LinkedBlockingQueue()).execute(VersionCheckTask(ctx, 1))
            1 -> {
            }
            // 拉取版本信息，更新协议和隐私政策
            2 -> {
                try {
                    val conn = URL("https://vendor.example/app/version").openConnection() as HttpURLConnection
                    // Connect and read each get 3000 ms; a timeout throws into the catch below,
                    // which skips every later step.
                    conn.connectTimeout = 3000
                    conn.readTimeout = 3000
                    // Any status other than 200 skips all parsing and preference work.
                    if (conn.responseCode == HttpURLConnection.HTTP_OK) {
                        val response = conn.inputStream.bufferedReader().use { it.readText() }
                        val json = JSONObject(response)
                        val prefs = ctx.getSharedPreferences("agreement_update_prefs", Context.MODE_PRIVATE)

                        // Missing fields read as 0.
                        val serverAgreementVer = json.optInt("agreementVersion", 0)
                        val serverPrivacyVer = json.optInt("privacyVersion", 0)
                        // lastUpdateTime changes when the package is installed again or upgraded;
                        // if it cannot be read it is 0.
                        val lastUpdateTime = try { ctx.packageManager.getPackageInfo(ctx.packageName,0).lastUpdateTime } catch (e: Exception) { 0L }
                        // The stored time is written at the end of each successful check, so a
                        // package update forces both pages to refresh once, after which the values
                        // match again.
                        val lastUpdateChanged = lastUpdateTime != prefs.getLong("last_saved_update_time",0L)
                        // Local versions default to -1, so on a first run even a server version of
                        // 0 passes the test below: 0 > -1 starts the download.
                        val localAgreeVer = prefs.getInt("local_agreement_version", -1)
                        val localPrivacyVer =  prefs.getInt("local_privacy_version", -1)

                        // 服务器版本比本地记录大，或者安装了新版本导致更新时间变化，都强制覆盖本地文件
                        if (serverAgreementVer > localAgreeVer || lastUpdateChanged) {
                            // Each page download gets its own new thread; the saver receives the
                            // prefs, the server version and an index of 0 for the agreement or 1
                            // for privacy.
                            Thread(UpdateRunnable("https://vendor.example/agreement.html", ctx, "agreement_cache.html", PrefVersionSaver(prefs, serverAgreementVer, 0), ConstantAction.Zero)).start()
                        }
                        if (serverPrivacyVer > localPrivacyVer || lastUpdateChanged) {
                            Thread(UpdateRunnable("https://vendor.example/privacy.html", ctx, "privacy_cache.html", PrefVersionSaver(prefs, serverPrivacyVer, 1), ConstantAction.One)).start()
                        }
                        // 把当前检测的更新时间记录下来
                        prefs.edit().putLong("last_saved_update_time", lastUpdateTime).apply()
                    }
                    conn.disconnect()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            else -> {
                try {
                    val conn = URL("https://vendor.example/app/version").openConnection() as HttpURLConnection
                    conn.connectTimeout = 3000
                    conn.readTimeout = 3000
                    if (conn.responseCode == HttpURLConnection.HTTP_OK) {
                        val response = conn.inputStream.bufferedReader().use { it.readText() }
                        val json = JSONObject(response)

                        // optString without a default gives "" for a missing key, and the empty
                        // check below then suppresses the prompt.
                        val latestName = json.optString("versionName")
                        val updateLog = json.optString("updateLog", "发现新版本，优化了使用体验。")
                        // updateUrl is passed on unchanged, even when empty.
                        val downloadUrl = json.optString("updateUrl")

                        // 获取当前安装的版本名
                        val currentName = try { ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName ?: "0.0.0" } catch (e: Exception) { "0.0.0" }

                        // 获取之前用户是否跳过了这个版本
                        val prefs = ctx.getSharedPreferences("app_update_prefs", Context.MODE_PRIVATE)
                        // The test below uses plain string inequality: with installed "1.4.0" and
                        // server "1.5.0", ignored "1.5.0" posts nothing while ignored "1.4.2"
                        // posts the result runnable.
                        val ignoredName = prefs.getString("ignored_version", "") ?: ""

                        // 与当前版本不同且未被跳过
                        if (latestName.isNotEmpty() && latestName != currentName && latestName != ignoredName) {
                            // 切回主线程执行
                            Handler(Looper.getMainLooper()).post(ResultReadyRunnable(ctx, latestName, updateLog, downloadUrl, 0))
                        }
                    }
                    conn.disconnect()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
