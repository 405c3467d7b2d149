/*
 * Binds top-level comments into rows, each built from one AddCommentsDTO with its own nested
 * RecyclerView for replies. Like taps change nothing here: they go out through the listener set
 * with setICommentsAdapter, and the icon changes only when the data changes and the row is bound
 * again. The reply adapter gets the row position and the comment id so its own handlers can refer
 * to the parent comment.
 */
package com.tool.audio.mine.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.tool.audio.R
import com.tool.audio.framework.mvvmbase.BaseRecyclerViewAdapter
import com.tool.audio.mine.api.bean.AddCommentsResponse
import com.tool.audio.tools.getTimeUnit
import com.tool.audio.tools.setVisible

/**
 * 一级评论: author, content, time and likes; a like tap goes to [ICommentsAdapter.giveLike], and the
 * replies are listed below with Comments2Adapter.
 */
class CommentsAdapter(context: Context) :
    BaseRecyclerViewAdapter<AddCommentsResponse.AddCommentsDTO, CommentsAdapter.ViewHolder>(context) {

    /**
     * Null until setICommentsAdapter is called, so like taps before that are ignored.
     */
    private var iCommentsAdapter: ICommentsAdapter? = null

    fun setICommentsAdapter(l: ICommentsAdapter) {
        iCommentsAdapter = l
    }

    interface ICommentsAdapter {
        /**
         * isFollow is the current like state, 0 meaning not liked, so the receiver decides the new
         * state.
         */
        fun giveLike(isFollow: Int, commentsId: Int, position: Int)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.mine_recycle_item_comment, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val bean = dataList[position]
        val view = holder.itemView
        view.findViewById<ImageView>(R.id.ivAuthor).apply {
            if (bean.author_avatar.isNullOrEmpty()) {
                setImageResource(R.mipmap.app_default_avatar)
            } else {
                Glide.with(mContext).load(bean.author_avatar).into(this)
            }
        }
        view.findViewById<TextView>(R.id.tvAuthor).text = bean.author_name
        view.findViewById<TextView>(R.id.tvAuthorTag).setVisible(bean.is_author == 1)
        view.findViewById<TextView>(R.id.tvContent).text = bean.content
        view.findViewById<TextView>(R.id.tvTime).text = getTimeUnit(bean.create_time)
        view.findViewById<ImageView>(R.id.ivLike).apply {
            // Any value other than 0 shows the liked icon.
            setImageResource(if (bean.is_follow() == 0) R.drawable.like_normal else R.drawable.like_check)
            setOnClickListener {
                // adapterPosition is read at tap time, so it stays correct after rows above are
                // added or moved; it is NO_POSITION (-1) while the row is being removed.
                iCommentsAdapter?.giveLike(bean.is_follow(), bean.id, holder.adapterPosition)
            }
        }
        view.findViewById<TextView>(R.id.tvLikeNum).apply {
            // A zero count hides the number; any other value is shown as is.
            setVisible(bean.follow_number != 0)
            text = bean.follow_number.toString()
        }
        //回复列表
        val replies = bean.reply_list ?: mutableListOf()
        view.findViewById<RecyclerView>(R.id.rvReply).apply {
            setVisible(replies.isNotEmpty())
            // A new layout manager and reply adapter are made on each bind, so a recycled row
            // never keeps the previous comment's replies.
            layoutManager = LinearLayoutManager(mContext)
            adapter = Comments2Adapter(mContext, position, bean.id).also { it.setData(replies) }
        }
    }
}
