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

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar

class FileAdapter(context: Context) :
    BaseRecyclerViewAdapter<File, FileAdapter.ViewHolder>(context) {

    private val mFormatType: String = "yyyy/MM/dd HH:mm:ss"
    private val mFormatType2: String = "mm:ss"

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
        val formatter = SimpleDateFormat(mFormatType2)

        //加载音频资源
        val mediaPlayer = MediaPlayer()
        mediaPlayer.setDataSource(file.path)
        // prepare() reads the file synchronously before the duration can be read. If the path is
        // not playable audio it throws, and the exception propagates out of onBindViewHolder.
        mediaPlayer.prepare()
        val duration = mediaPlayer.duration
        // 释放播放器
        mediaPlayer.release()

        // The duration is in milliseconds and is formatted as a time of day, so only minutes and
        // seconds show. For example, 125000 ms gives "02:05", and any length of an hour or more
        // loses its hours.
        return formatter.format(duration)
    }
}
