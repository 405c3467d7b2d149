/*
 * Binds one followed-author row per FocusDTO in dataList, using the mine_recycle_item_author
 * layout. Each row shows an avatar, nickname and intro, plus an unfollow control that passes the
 * row's item to onUnfollow. When the avatar address is null or empty, the row shows
 * app_default_avatar; otherwise Glide loads the address into the row. Views are looked up by id on
 * every bind, so the holder keeps no references of its own.
 */
package com.tool.audio.mine.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.tool.audio.R
import com.tool.audio.framework.mvvmbase.BaseRecyclerViewAdapter
import com.tool.audio.mine.api.bean.FocusListResponse
import com.tool.audio.tools.setVisible

/**
 * Followed authors; the unfollow button shows only when [onUnfollow] is set (the user's own list).
 */
class FocusAuthorAdapter(context: Context) :
    BaseRecyclerViewAdapter<FocusListResponse.FocusDTO, FocusAuthorAdapter.ViewHolder>(context) {

    /**
     * Read at two moments. On bind, it decides whether the control is visible, so changing it only
     * affects rows bound after the change. On click, it decides what runs, so clearing it turns
     * later clicks into no-ops.
     */
    var onUnfollow: ((FocusListResponse.FocusDTO) -> Unit)? = null

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.mine_recycle_item_author, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val item = dataList[position]
        holder.itemView.findViewById<ImageView>(R.id.ivAvatar).apply {
            // Rows are recycled, so the default image has to be set explicitly. Without it, a
            // reused view could keep the previous author's picture.
            if (item.avatar.isNullOrEmpty()) {
                setImageResource(R.mipmap.app_default_avatar)
            } else {
                Glide.with(mContext).load(item.avatar).into(this)
            }
        }
        holder.itemView.findViewById<TextView>(R.id.tvNickname).text = item.nickname
        holder.itemView.findViewById<TextView>(R.id.tvIntro).text = item.intro
        holder.itemView.findViewById<TextView>(R.id.tvUnfollow).apply {
            setVisible(onUnfollow != null)
            // The listener captures this row's item. Each rebind replaces the listener with one
            // for the newly bound item.
            setOnClickListener { onUnfollow?.invoke(item) }
        }
    }
}
