/*
 * Lists system messages, and each row shows the message's title, a formatted time and the body
 * text.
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
import com.tool.audio.home.api.bean.MsgResponse
import com.tool.audio.tools.DateUtils

/**
 * 系统消息列表
 */
class MsgAdapter(context: Context) :
    BaseRecyclerViewAdapter<MsgResponse.MsgDTO, MsgAdapter.ViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.home_recycle_item_msg, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Calling super keeps row taps going to the base adapter's item-click listener.
        super.onBindViewHolder(holder, position)
        // The item is read once by the bound position. The three views are found again on each
        // bind, because the ViewHolder stores none.
        val item = dataList[position]
        holder.itemView.findViewById<TextView>(R.id.tv_msg_title).text = item.title
        // The raw create_time is handed to DateUtils.getThisAppTimeFormatStr, which decides how
        // the time reads.
        holder.itemView.findViewById<TextView>(R.id.tv_msg_time).text =
            DateUtils.getThisAppTimeFormatStr(item.create_time)
        holder.itemView.findViewById<TextView>(R.id.tv_msg_content).text = item.content
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
