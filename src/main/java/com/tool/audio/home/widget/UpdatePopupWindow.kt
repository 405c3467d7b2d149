package com.tool.audio.home.widget

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.tool.audio.R
import com.tool.audio.tools.ToastUtils

/** The new-version notice over the home screen, and the download of the new package. */
class UpdatePopupWindow {

    /**
     * A forced update has no close button and does not go away; its update button then shows the
     * download is under way. onUpdate gets the package url.
     */
    fun showUpDateDialog(force: Boolean, context: Context, intro: String?, url: String, parent: View, onUpdate: (String) -> Unit) {
        // Inflated without a parent; the size comes from the PopupWindow's MATCH_PARENT values.
        val view = LayoutInflater.from(context).inflate(R.layout.popup_update, null)
        // Not focusable when forced, so the back key cannot close it.
        val popup = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, !force)
        view.findViewById<TextView>(R.id.tv_update_intro).text = intro ?: ""
        val close = view.findViewById<TextView>(R.id.tv_update_close)
        close.visibility = if (force) View.GONE else View.VISIBLE
        // The listener is set even when the button is hidden; it only matters for a non-forced
        // update.
        close.setOnClickListener { popup.dismiss() }
        view.findViewById<TextView>(R.id.tv_update_confirm).setOnClickListener {
            onUpdate(url)
            if (force) {
                // Disabled so a forced update cannot start the download again, while the popup
                // stays in place.
                it.isEnabled = false
                (it as TextView).text = "正在下载…"
            } else {
                // A non-forced update closes the notice once onUpdate has been called.
                popup.dismiss()
            }
        }
        // The answer may come before the home screen is attached; post waits for that.
        parent.post { popup.showAtLocation(parent, Gravity.CENTER, 0, 0) }
    }

    /** Downloads the package into the app's external downloads folder, with a notification. */
    fun downloadNewApk(url: String, context: Context) {
        // DownloadManager.Request accepts only http and https URIs and throws
        // IllegalArgumentException for any other scheme.
        val request = DownloadManager.Request(Uri.parse(url))
            .setTitle("新版本下载")
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "update.apk")
        (context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
        // Shown once the download is queued, not when it finishes.
        ToastUtils.showToast("开始下载新版本")
    }
}
