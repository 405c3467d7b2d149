/*
 * Collects one reply in a bottom input and posts it through MINE_API.addComment. A tap on send
 * stops for a missing login or empty text. Otherwise it hides the keyboard and calls addReply,
 * which builds the request from the answered item and the comment id. On success the answer
 * becomes a ReplyDTO appended to the shared adapter's list, and the count held in
 * CommentDialogFragment.sTvComments goes up by one. On failure the message is toasted and the
 * dialog stays open.
 */
package com.tool.audio.mine.widget

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.tool.audio.R
import com.tool.audio.mine.adapter.Comments2Adapter
import com.tool.audio.mine.api.bean.AddCommentsRequest
import com.tool.audio.mine.api.bean.AddCommentsResponse
import com.tool.audio.mine.api.bean.ReplyResponse.ReplyDTO
import com.tool.audio.tools.ToastUtils
import com.tool.audio.tools.checkLogin
import com.tool.audio.tools.hideKeyboard
import com.tool.audio.tools.retrofit.RetrofitApi
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Bottom input for a reply to [reply], listed under the comment [commentsId]: send (login needed,
 * empty text refused) posts it, adds it to [adapter]'s list, raises the dialog's count and closes.
 */
class CommentReplyDialog(private val commentsId: Int, private val reply: ReplyDTO, private val adapter: Comments2Adapter) : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val view = LayoutInflater.from(context).inflate(R.layout.mine_dialog_comment_reply, null)
        val etReply = view.findViewById<EditText>(R.id.etReply)
        view.findViewById<View>(R.id.tvSend).setOnClickListener {
            // When the user is not logged in, checkLogin has already opened the login screen. The
            // tap ends here and the dialog stays open.
            if (checkLogin(context, "回复评论")) return@setOnClickListener
            if (etReply.text.isNullOrEmpty()) {
                ToastUtils.showToast("请输入回复内容")
                return@setOnClickListener
            }
            etReply.hideKeyboard()
            addReply(etReply.text.toString())
        }
        return createBottomDialog(context, view)
    }

    //回复评论
    private fun addReply(content: String) {
        val request = AddCommentsRequest()
        // The reply belongs to the same piece as the item it answers. reply_id names that item and
        // comments_id names the comment thread.
        request.audio_id = reply.audio_id
        request.content = content
        request.comments_id = commentsId
        request.reply_id = reply.id
        // The request runs on the io scheduler and the answer arrives on the main thread, because
        // the success path touches the adapter and views.
        RetrofitApi.MINE_API.addComment(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : SingleObserver<AddCommentsResponse> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onSuccess(response: AddCommentsResponse) {
                val bean = response.content
                // Success requires code 10000 and a content body. Any other answer, including
                // 10000 with no body, shows response.message.
                if (response.code == 10000 && bean != null) {
                    adapter.dataList.add(ReplyDTO().apply {
                        id = bean.id; audio_id = bean.audio_id; author_id = bean.author_id; author_name = bean.author_name
                        author_avatar = bean.author_avatar; this.content = bean.content; create_time = bean.create_time
                        // from_author_name is taken from the answered item, not from the response.
                        is_author = bean.is_author; from_author_name = reply.author_name
                    })
                    adapter.notifyDataSetChanged()
                    // The dialog's count rises by one, as deleting a reply lowers it.
                    val oldNumberText = CommentDialogFragment.sTvComments?.text?.toString().orEmpty()
                    // An empty or missing count text is left alone. Otherwise, for example, "12"
                    // becomes "13".
                    if (oldNumberText.isNotEmpty()) {
                        CommentDialogFragment.sTvComments?.text = (oldNumberText.toInt() + 1).toString()
                    }
                    // The dialog closes only on success, so after a failure the typed text stays
                    // for another try.
                    dismiss()
                } else {
                    ToastUtils.showToast(response.message)
                }
            }

            override fun onError(e: Throwable) {
                ToastUtils.showToast(e.message)
            }
        })
    }

    fun showDialogByDefaultTag(manager: FragmentManager) {
        if (!isAdded) {
            show(manager, "CommentReplyDialog")
        }
    }
}
