package com.tool.audio.tools

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {
    /**
     * [time] in seconds since the epoch: "刚刚" under a minute ago, then "N分钟前", "N小时前",
     * and the date ("yyyy-MM-dd") from a day on.
     */
    fun getThisAppTimeFormatStr(time: Long): String {
        // For example, 90 s ago gives "1分钟前" and 7200 s gives "2小时前". A time in the future gives a
        // negative diff and "刚刚".
        val diff = System.currentTimeMillis() / 1000 - time
        return when {
            diff < 60 -> "刚刚"
            diff < 3600 -> "${diff / 60}分钟前"
            diff < 86400 -> "${diff / 3600}小时前"
            else -> SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(time * 1000))
        }
    }
}
