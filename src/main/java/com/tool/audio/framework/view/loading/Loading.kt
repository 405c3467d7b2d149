package com.tool.audio.framework.view.loading

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.ProgressBar

/** A spinner over the screen while a request runs; BaseViewModel dismisses it on the answer. */
object Loading {
    private var mDialog: Dialog? = null

    fun show(context: Context) {
        // Only one spinner exists at a time; dismiss() closes whichever is current.
        mDialog?.dismiss()
        mDialog = Dialog(context).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(ProgressBar(context))
            // Back does not close it; only dismiss() does.
            setCancelable(false)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            show()
        }
    }

    fun dismiss() {
        mDialog?.dismiss()
        mDialog = null
    }
}
