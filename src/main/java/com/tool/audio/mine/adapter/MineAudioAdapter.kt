/*
 * Binds one audio row per AudioItemData, using the mine_recycle_item_audio layout. Each row shows
 * a cover loaded by Glide, the title, and one info line built from the author name and the like
 * and comment counts. It also has a delete control whose visibility follows showDelete and whose
 * click passes the row's item to onDelete.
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
import com.tool.audio.data.AudioItemData
import com.tool.audio.framework.mvvmbase.BaseRecyclerViewAdapter
import com.tool.audio.tools.setVisible

/**
 * Audio pieces of the "mine" and author pages; the delete button shows only while [showDelete]
 * is set (the user's own pieces).
 */
class MineAudioAdapter(context: Context) :
    BaseRecyclerViewAdapter<AudioItemData, MineAudioAdapter.ViewHolder>(context) {

    /**
     * Read only during binding, so flipping it shows or hides the control only on rows that are
     * bound again.
     */
    var showDelete = false
    var onDelete: ((AudioItemData) -> Unit)? = null

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.mine_recycle_item_audio, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val item = dataList[position]
        Glide.with(mContext).load(item.cover).into(holder.itemView.findViewById<ImageView>(R.id.ivCover))
        holder.itemView.findViewById<TextView>(R.id.tvTitle).text = item.title
        // For example, author_name "Li", give_num 3 and comment_num 5 give "Li  赞 3  评论 5", with
        // two spaces before each label.
        holder.itemView.findViewById<TextView>(R.id.tvInfo).text =
            "${item.author_name}  赞 ${item.give_num}  评论 ${item.comment_num}"
        holder.itemView.findViewById<TextView>(R.id.tvDelete).apply {
            setVisible(showDelete)
            // onDelete is read when the control is clicked. If it is null, the click does nothing.
            setOnClickListener { onDelete?.invoke(item) }
        }
    }
}
