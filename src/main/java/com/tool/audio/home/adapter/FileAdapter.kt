package com.tool.audio.home.adapter

import android.content.Context
import android.media.MediaPlayer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tool.audio.R
import com.tool.audio.framework.mvvmbase.BaseRecyclerViewAdapter
import com.tool.audio.tools.tools

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar

class FileAdapter(context: Context) :
    BaseRecyclerViewAdapter<File, FileAdapter.ViewHolder>(context) {

    private val mFormatType: String = "yyyy/MM/dd HH:mm:ss"

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.home_recycle_item_file, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The base class binds first, then the row's own fields are filled in.
        super.onBindViewHolder(holder, position)
        val item = dataList[position]

        holder.itemView.findViewById<TextView>(R.id.tvFileName).text = item.name
        holder.itemView.findViewById<TextView>(R.id.tvTime).text = getFileLastModifiedTime(item)
        holder.itemView.findViewById<TextView>(R.id.tvDuration).text = getDuration(item)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     *   获取文件的修改时间
     */
    private fun getFileLastModifiedTime(file: File): String {
        val c = Calendar.getInstance()
        val time = file.lastModified()
        val formatter = SimpleDateFormat(mFormatType)

        c.timeInMillis = time
        return formatter.format(c.time)
    }

    /**
     * 获取时长
     */
    private fun getDuration(file: File): String {
        //加载音频资源
        val mediaPlayer = MediaPlayer()
        // prepare() reads the file synchronously before the duration can be read. A path that is
        // not playable audio shows a duration of 0, and the player is released either way.
        val duration = try {
            mediaPlayer.setDataSource(file.path)
            mediaPlayer.prepare()
            mediaPlayer.duration
        } catch (e: Exception) {
            0
        } finally {
            // 释放播放器
            mediaPlayer.release()
        }

        // The duration is in milliseconds; minutes and seconds are counted from it, so 125000 ms
        // gives "02:05" and an hour or more shows as 60 minutes or more.
        return tools.getTime(duration)
    }
}
