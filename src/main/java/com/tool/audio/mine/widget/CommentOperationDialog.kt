/*
 * Builds a bottom sheet of text options from the dialog's list and reports the tapped option's
 * text to the listener. onCreateDialog inflates the layout, adds one centred row per string and
 * wires the cancel row. It then wraps the view with createBottomDialog, which the reply dialog
 * shares. The listener receives the option string itself, so callers must match on the same text
 * they put in the list.
 */
package com.tool.audio.mine.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.tool.audio.R

/**
 * Bottom dialog listing [list] (e.g. "复制", "删除"); a tap closes it and hands the option to
 * [iCommentOperationDialog]. The list may be replaced before each show.
 */
class CommentOperationDialog(var list: MutableList<String>) : DialogFragment() {

    var iCommentOperationDialog: ICommentOperationDialog? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val view = LayoutInflater.from(context).inflate(R.layout.mine_dialog_comment_operation, null)
        val llOptions = view.findViewById<LinearLayout>(R.id.llOptions)
        // The rows are rebuilt from list each time the dialog is created, so a list replaced
        // before show takes effect. An empty list shows only the cancel row.
        for (option in list) {
            llOptions.addView(TextView(context).apply {
                text = option
                textSize = 16f
                gravity = Gravity.CENTER
                setTextColor(ContextCompat.getColor(context, R.color.app_text_main))
                setPadding(0, 40, 0, 40)
                setOnClickListener {
                    // The dialog closes first and then the listener runs with the tapped text.
                    // With a null listener the tap only closes the dialog.
                    dismiss()
                    iCommentOperationDialog?.switchType(option)
                }
            })
        }
        view.findViewById<View>(R.id.tvCancel).setOnClickListener { dismiss() }
        return createBottomDialog(context, view)
    }

    fun showDialogByDefaultTag(manager: FragmentManager) {
        // show is skipped while the fragment is already added, so a second call does not add it
        // twice.
        if (!isAdded) {
            show(manager, "CommentOperationDialog")
        }
    }

    interface ICommentOperationDialog {
        fun switchType(option: String)
    }
}

/**
 * An AlertDialog on [view] at the bottom of the screen, as the other bottom dialogs are made.
 */
internal fun createBottomDialog(context: Context, view: View): AlertDialog {
    val dialog = AlertDialog.Builder(context).setView(view).create()
    dialog.window?.apply {
        setGravity(Gravity.BOTTOM)
        setWindowAnimations(R.style.BottomDialog_Animation)
        setBackgroundDrawableResource(R.drawable.dialog_norma_bg)
        // Zero padding on the decor view lets the content reach the window's edges.
        decorView.setPadding(0, 0, 0, 0)
    }
    return dialog
}
