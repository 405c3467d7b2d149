/*
 * Binds each AudioItemData in the adapter's list into a home_recycle_item_topic_audio row. Glide
 * loads the cover, and text views get the title, the author name and a line combining the like and
 * comment counts. The same binding serves any screen that sets a list of these items.
 */
package com.tool.audio.home.adapter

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

/**
 * 音频列表 (topic pieces, search results): cover, title, author and counts.
 */
class TopicAudioAdapter(context: Context) :
    BaseRecyclerViewAdapter<AudioItemData, TopicAudioAdapter.ViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself; parent is passed only so
        // the layout params resolve.
        val view = LayoutInflater.from(mContext).inflate(R.layout.home_recycle_item_topic_audio, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // dataList comes from BaseRecyclerViewAdapter, and position indexes into it directly.
        val item = dataList[position]
        Glide.with(mContext).load(item.cover).into(holder.itemView.findViewById<ImageView>(R.id.iv_audio_cover))
        holder.itemView.findViewById<TextView>(R.id.tv_audio_title).text = item.title
        holder.itemView.findViewById<TextView>(R.id.tv_audio_author).text = item.author_name
        // The counts are interpolated as they are: give_num 12 and comment_num 3 give "12 喜欢 · 3
        // 评论".
        holder.itemView.findViewById<TextView>(R.id.tv_audio_info).text =
            "${item.give_num} 喜欢 · ${item.comment_num} 评论"
    }

    /**
     * The holder keeps no view references; onBindViewHolder looks up each view on every bind.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
