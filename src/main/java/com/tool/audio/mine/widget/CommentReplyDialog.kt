package com.tool.audio.mine.widget

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.tool.audio.R
import com.tool.audio.tools.ToastUtils
import com.tool.audio.tools.checkLogin
import com.tool.audio.tools.hideKeyboard

/**
 * Bottom input for a reply: an EditText and a send button. Its opener hands it no comment, so it
 * only takes the text (login needed, empty text refused) and closes.
 */
class CommentReplyDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val view = LayoutInflater.from(context).inflate(R.layout.mine_dialog_comment_reply, null)
        val etReply = view.findViewById<EditText>(R.id.etReply)
        view.findViewById<View>(R.id.tvSend).setOnClickListener {
            if (checkLogin(context, "回复评论")) return@setOnClickListener
            if (etReply.text.isNullOrEmpty()) {
                ToastUtils.showToast("请输入回复内容")
                return@setOnClickListener
            }
            etReply.hideKeyboard()
            dismiss()
        }
        return createBottomDialog(context, view)
    }

    fun showDialogByDefaultTag(manager: FragmentManager) {
        if (!isAdded) {
            show(manager, "CommentReplyDialog")
        }
    }
}
