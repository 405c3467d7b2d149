/*
 * Shows a question with a confirm and a cancel button, and reports the user's choice to one
 * listener. Each button calls its own listener method and then dismisses, and every dismissal ends
 * in onDismiss. So a confirm tap gives onConfirm followed by onDismiss.
 */
package com.tool.audio.common.widget.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.tool.audio.R

/** Asks one question; the confirm button carries the caller's label, the other one cancels. */
class ConfirmDialog : DialogFragment() {

    interface OnDialogDismissListener {
        fun onConfirm()
        fun onCancel()
        fun onDismiss()
    }

    companion object {
        fun newInstance(): ConfirmDialog = ConfirmDialog()
    }

    private var mTitle = ""
    private var mConfirmText = ""
    private var mListener: OnDialogDismissListener? = null

    /** Every caller passes the question and the confirm button's label ("确定"). */
    fun setTitleAndContent(title: String, content: String) {
        // The title and label are read only when onCreateDialog builds the views, so call this
        // before the dialog is shown.
        mTitle = title
        mConfirmText = content
    }

    fun setOnDialogDismissListener(l: OnDialogDismissListener) {
        mListener = l
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_confirm, null)
        view.findViewById<TextView>(R.id.tv_confirm_title).text = mTitle
        view.findViewById<TextView>(R.id.tv_confirm_ok).apply {
            text = mConfirmText
            setOnClickListener {
                mListener?.onConfirm()
                dismiss()
            }
        }
        view.findViewById<TextView>(R.id.tv_confirm_cancel).setOnClickListener {
            mListener?.onCancel()
            dismiss()
        }
        return AlertDialog.Builder(requireContext()).setView(view).create()
    }

    /**
     * A back press or outside tap reaches the listener only here, with no onCancel.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        mListener?.onDismiss()
    }

    fun showDialogByDefaultTag(manager: FragmentManager) {
        // A second call while the dialog is still added is ignored, so quick repeated taps open
        // only one dialog.
        if (!isAdded) {
            show(manager, "ConfirmDialog")
        }
    }
}
