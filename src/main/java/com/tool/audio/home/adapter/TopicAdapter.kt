/*
 * Binds each topic in the adapter's list into a home_recycle_item_topic row. Glide loads the
 * cover, the title gets a leading '#', and one text line joins the piece count and the heat.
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
import com.tool.audio.framework.mvvmbase.BaseRecyclerViewAdapter
import com.tool.audio.home.api.bean.TopicResponse

/**
 * 话题列表: cover, name, piece count and heat.
 */
class TopicAdapter(context: Context) :
    BaseRecyclerViewAdapter<TopicResponse.TopicDTO, TopicAdapter.ViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing parent with attachToRoot false lets the row's layout params apply, while
        // RecyclerView itself attaches the row.
        val view = LayoutInflater.from(mContext).inflate(R.layout.home_recycle_item_topic, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val item = dataList[position]
        Glide.with(mContext).load(item.cover).into(holder.itemView.findViewById<ImageView>(R.id.iv_topic_cover))
        // The elvis turns a null topic_name into an empty string, so the row shows just "#"
        // instead of "#null".
        holder.itemView.findViewById<TextView>(R.id.tv_topic_title).text = "#${item.topic_name ?: ""}"
        // Both counts are Ints that default to 0. A topic with topic_num 12 and topic_heat 340
        // reads "12 条内容 · 热度 340".
        holder.itemView.findViewById<TextView>(R.id.tv_topic_info).text =
            "${item.topic_num} 条内容 · 热度 ${item.topic_heat}"
    }

    /**
     * The holder keeps no view references, so every bind looks its views up again with
     * findViewById.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
