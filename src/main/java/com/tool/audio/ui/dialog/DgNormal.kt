package com.tool.audio.ui.dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.tool.audio.data.DgMessageData

/** A question with a confirm and a cancel button, each running its callback. */
class DgNormal(data: DgMessageData, context: Context) {
    /**
     * The dialog is built once, in the constructor. Either button closes it after running its
     * callback, and a null callback just closes it.
     */
    private val mDialog: AlertDialog = AlertDialog.Builder(context)
        .setMessage(data.content)
        .setPositiveButton(data.confirmText) { _, _ -> data.onConfirm?.invoke() }
        .setNegativeButton(data.cancelText) { _, _ -> data.onCancel?.invoke() }
        .create()

    fun show() {
        mDialog.show()
    }
}
