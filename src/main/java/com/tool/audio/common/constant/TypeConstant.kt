package com.tool.audio.common.constant

import com.tool.audio.tools.LogTool
import com.tool.audio.tools.ToastUtils

object TypeConstant {
    /** Tells the user what went wrong. */
    fun showHintDialog(msg: String) {
        ToastUtils.showToast(msg)
    }

    /** Counts below 10000 as they are, larger ones in units of ten thousand: 12345 -> "1.2w". */
    fun defaultNumShowText(n: Long): String {
        // Integer division truncates to one decimal: 12345 gives "1.2w", and 19999 gives "1.9w".
        return if (n < 10000) n.toString() else "${n / 1000 / 10.0}w"
    }

    fun printLog(msg: String) {
        LogTool.logD("TypeConstant", msg)
    }
}
