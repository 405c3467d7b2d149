/*
 * Lists channels as one text cell per entry, taken from the base adapter's list.
 */
package com.tool.audio.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tool.audio.R
import com.tool.audio.framework.mvvmbase.BaseRecyclerViewAdapter
import com.tool.audio.home.api.bean.ChannelResponse

/**
 * 频道列表: one name per cell.
 */
class ChannelAdapter(context: Context) :
    BaseRecyclerViewAdapter<ChannelResponse.ChannelDTO, ChannelAdapter.ViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.home_recycle_item_channel, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Calling super gives each cell the base class's tap handling, which passes the tapped
        // ChannelDTO and its position to the item-click listener.
        super.onBindViewHolder(holder, position)
        // The TextView is looked up on every bind, since the ViewHolder keeps no view references.
        holder.itemView.findViewById<TextView>(R.id.tv_channel_name).text = dataList[position].name
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
