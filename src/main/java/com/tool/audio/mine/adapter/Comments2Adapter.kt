/*
 * Binds a list of ReplyDTO replies into rows showing content, author tag, avatar, time and like
 * state, and calls MINE_API to like, unlike or delete a reply. A like tap calls giveLike, which on
 * success edits the bean and refreshes its row. A long press opens one reused
 * CommentOperationDialog whose callback acts on the last pressed bean held in mBean. A delete
 * removes the bean, lowers the count shown in CommentDialogFragment.sTvComments and refreshes all
 * rows. Every dialog is shown through mContext cast to AppCompatActivity.
 */
package com.tool.audio.mine.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.tool.audio.App
import com.tool.audio.R
import com.tool.audio.framework.mvvmbase.BaseRecyclerViewAdapter
import com.tool.audio.framework.mvvmbase.BaseResponse
import com.tool.audio.framework.view.CircleImageView
import com.tool.audio.mine.api.bean.DeleteCommentRequest
import com.tool.audio.mine.api.bean.GiveLikeRequest
import com.tool.audio.mine.api.bean.ReplyResponse.ReplyDTO
import com.tool.audio.mine.widget.CommentDialogFragment
import com.tool.audio.mine.widget.CommentOperationDialog
import com.tool.audio.mine.widget.CommentReplyDialog
import com.tool.audio.tools.SharedPreferencesTool
import com.tool.audio.tools.ToastUtils
import com.tool.audio.tools.copyContent
import com.tool.audio.tools.getTimeUnit
import com.tool.audio.tools.setVisible
import com.tool.audio.tools.retrofit.RetrofitApi
import com.tool.audio.tools.um.PING_LUN_QU_XIAO_ZAN2
import com.tool.audio.tools.um.PING_LUN_ZAN2
import com.tool.audio.tools.um.UmStatistical

import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * id is sent as comments_id when deleting a reply and is handed to each CommentReplyDialog;
 * onBindViewHolder and giveLike use their own position parameter, not this property.
 */
class Comments2Adapter(context: Context, var position: Int, var id: Int) : BaseRecyclerViewAdapter<ReplyDTO, Comments2Adapter.ViewHolder>(context) {

    /**
     * Replaced by a new dialog on every tap of a row's content.
     */
    private var mCommentReplyDialog: CommentReplyDialog? = null

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.mine_recycle_item_comment2, parent, false)
        return ViewHolder(view)
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // Every view below is looked up with findViewById on each bind, and a view's state is set
        // in both branches so a recycled row shows nothing left over from its earlier bean.
        val bean = dataList[position]
        //评论内容
        holder.itemView.findViewById<TextView>(R.id.tvContent).text = bean.content
        if (bean.is_author == 0) {
            holder.itemView.findViewById<TextView>(R.id.tvAuthorTag).visibility = View.GONE
        } else {
            holder.itemView.findViewById<TextView>(R.id.tvAuthorTag).visibility = View.VISIBLE
        }

        //点赞
        val isFollow = bean.is_follow
        holder.itemView.findViewById<ImageView>(R.id.ivLike).apply {
            if (bean.is_follow == 0) {
                setImageResource(R.drawable.like_normal)
            } else {
                setImageResource(R.drawable.like_check)
            }
            setOnClickListener {
                // isFollow was captured at bind time, so the tap sends 1 (like) or 0 (unlike) from
                // the state the row was drawn with. Example: is_follow 0 sends s_type 1, and
                // success sets is_follow to 1, follow_number from 3 to 4, then rebinds so the next
                // tap sends 0.
                if (isFollow == 0) {
                    giveLike(bean, 1, position)
                } else {
                    giveLike(bean, 0, position)
                }

            }
        }

        //作者点赞文案
        if (bean.is_author_follow == 0) {
            holder.itemView.findViewById<TextView>(R.id.tvPraise).setVisible(false)
        } else {
            holder.itemView.findViewById<TextView>(R.id.tvPraise).setVisible(true)
        }
        //点赞数
        if (bean.follow_number == 0) {
            // A count of 0 hides the number, for example after unliking drops follow_number from 1
            // to 0.
            holder.itemView.findViewById<TextView>(R.id.tvLikeNum).visibility = View.GONE
        } else {
            holder.itemView.findViewById<TextView>(R.id.tvLikeNum).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tvLikeNum).text = bean.follow_number.toString()
        }

        holder.itemView.findViewById<CircleImageView>(R.id.ivAuthor).apply {
            if (bean.author_avatar.isNullOrEmpty()) {
                setImageResource(R.mipmap.app_default_avatar)
            } else {
                Glide.with(App.instance).load(bean.author_avatar).into(this)
            }
        }

        val author_name = bean.author_name
        val from_author_name = bean.from_author_name
        holder.itemView.findViewById<TextView>(R.id.tvAuthor).apply {
            // With a non-empty from_author_name the label reads "author ➤ from_author"; otherwise
            // it shows the author name alone.
            if (from_author_name.isNotEmpty()) {
                text = "$author_name ➤ $from_author_name"
            } else {
                text = author_name
            }
        }
        holder.itemView.findViewById<TextView>(R.id.tvTime).apply {
            text = getTimeUnit(bean.create_time)
        }

        holder.itemView.findViewById<ConstraintLayout>(R.id.clAudioContent).setOnClickListener {
            mCommentReplyDialog = CommentReplyDialog(id, bean, this)
            // mContext must be an AppCompatActivity here, or the cast throws.
            mCommentReplyDialog!!.showDialogByDefaultTag((mContext as AppCompatActivity).supportFragmentManager)
        }
        holder.itemView.findViewById<ConstraintLayout>(R.id.clAudioContent).setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View): Boolean {
                showCommentsOperationWindow(bean)

                // Returning true consumes the long press, so the tap listener does not fire as
                // well.
                return true
            }
        })
    }


    //评论的操作弹窗，如果为自己发布的，则显示复制、删除，否则只显示复制
    private var mCommentOperationDialog: CommentOperationDialog? = null
    /**
     * Holds the last long-pressed bean; the reused dialog's callback reads it instead of a
     * captured bean, because that callback is created only once.
     */
    private var mBean: ReplyDTO? = null
    private fun showCommentsOperationWindow(bean: ReplyDTO) {
        //对展示的数据对象操作处理
        mBean = bean
        val list = mutableListOf<String>()
        //如果是自己发布的评论
        if (mBean != null && mBean!!.author_id == SharedPreferencesTool.getSharedPreferencesInt(
                "USER_ID", 0
            )
        ) {
            list.add("复制")
            list.add("删除")
        } else {
            list.add("复制")
        }
        // The dialog and its callback are built on the first long press only; later presses just
        // swap in a new list and show it again.
        if (null == mCommentOperationDialog) {
            mCommentOperationDialog = CommentOperationDialog(list)
            mCommentOperationDialog?.iCommentOperationDialog =
                object : CommentOperationDialog.ICommentOperationDialog {
                    override fun switchType(option: String) {
                        if (mBean == null) return
                        when (option) {
                            "删除" -> {
                                // The adapter's id is sent as the comment, and the pressed bean as
                                // the reply.
                                deleteComment(id, mBean!!)
                            }
                            "复制" -> {
                                //复制
                                copyContent(mContext, mBean!!.content)
                            }
                            else -> {}
                        }
                    }

                }
        }
        // The list is set on every call so the options match the reply just pressed.
        mCommentOperationDialog?.list = list
        mCommentOperationDialog?.showDialogByDefaultTag((mContext as AppCompatActivity).supportFragmentManager)
    }

    //点赞
    private fun giveLike(bean: ReplyDTO, sType: Int, position: Int) {
        // The like request is sent on the io scheduler and answered on the main thread.
        val request = GiveLikeRequest()
        request.audio_id = bean.audio_id
        request.comments_id = bean.id
        request.s_type = sType
        RetrofitApi.MINE_API.giveLike(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : SingleObserver<BaseResponse> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onSuccess(response: BaseResponse) {
                // Only code 10000 changes the bean and row; other codes show the server message,
                // and errors are only printed, leaving the row as it was.
                if (response.code == 10000) {
                    if (sType == 1) {
                        bean.is_follow = 1
                        bean.follow_number = bean.follow_number + 1
                        UmStatistical.clickAgent(PING_LUN_ZAN2)
                    } else {
                        bean.is_follow = 0
                        bean.follow_number = bean.follow_number - 1
                        UmStatistical.clickAgent(PING_LUN_QU_XIAO_ZAN2)
                    }
                    // The position was captured when the row was bound.
                    notifyItemChanged(position)
                } else {
                    ToastUtils.showToast(response.message)
                }
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
            }
        })
    }

    //删除评论
    private fun deleteComment(id: Int, bean: ReplyDTO) {
        val request = DeleteCommentRequest()
        // Unlike giveLike, comments_id here is the adapter's id and the reply's own id goes in
        // reply_id.
        request.comments_id = id
        request.audio_id = bean.audio_id
        request.reply_id = bean.id
        RetrofitApi.MINE_API.deleteComment(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : SingleObserver<BaseResponse> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onSuccess(response: BaseResponse) {
                if (response.code == 10000) {
                    ToastUtils.showToast("删除成功")
                    // The bean is removed by object, not by index.
                    dataList.remove(bean)
                    // The shared count label is lowered by one when it has text, e.g. "12" becomes
                    // "11". The text is parsed with toInt, and nothing is changed when the label
                    // is null or empty.
                    val oldNumberText = CommentDialogFragment.sTvComments?.text?.toString().orEmpty()
                    if (oldNumberText.isNotEmpty()) {
                        CommentDialogFragment.sTvComments?.text = (oldNumberText.toInt() - 1).toString()
                    }
                    // Rebinding every row refreshes the positions captured by the click listeners
                    // after the removal.
                    notifyDataSetChanged()
                } else {
                    ToastUtils.showToast(response.message)
                }
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
            }
        })
    }


}
