/*
 * Turns WebView download requests into DownloadManager jobs. Non-HTTPS URLs are rejected with a
 * toast; others are enqueued with the page's user agent and cookies.
 */
package app.route

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.webkit.CookieManager
import android.webkit.DownloadListener
import android.webkit.URLUtil
import android.webkit.WebView
import com.calbevo.analysis.MainActivity
import com.calbevo.analysis.R

/** 下载监听器：仅允许 HTTPS 下载，保存到应用的外部私有目录 */
class WebDownloadListener(
    private val activity: MainActivity,
    private val webView: WebView,
) : DownloadListener {
    override fun onDownloadStart(url: String, userAgent: String, contentDisposition: String, mimeType: String, contentLength: Long) {
        if (!url.startsWith("https://")) {
            activity.showToast(activity.getString(R.string.download_block))
            return
        }
        // The guessed name becomes the file name inside the app's Downloads folder.
        val filename = URLUtil.guessFileName(url, contentDisposition, mimeType)
        // An exception while building or enqueueing the request shows the generic failure toast
        // instead of crashing.
        runCatching {
            val request = DownloadManager.Request(Uri.parse(url)).apply {
                setMimeType(mimeType)
                addRequestHeader("User-Agent", userAgent)
                addRequestHeader("Cookie", CookieManager.getInstance().getCookie(url) ?: "")
                setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, filename)
            }
            (activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
            // Only reached once enqueue returns; it means the job was queued, not that the file
            // arrived.
            activity.showToast(activity.getString(R.string.download_start, filename))
        }.onFailure { activity.showToast("下载失败") }
    }
}
