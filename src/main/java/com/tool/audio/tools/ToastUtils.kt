package com.tool.audio.tools

import android.widget.Toast
import com.tool.audio.App

object ToastUtils {
    /**
     * A short toast on the application context, so it works from any screen.
     */
    fun showToast(msg: String?) {
        // Each call shows a new toast; earlier ones are not cancelled.
        Toast.makeText(App.instance, msg, Toast.LENGTH_SHORT).show()
    }
}
