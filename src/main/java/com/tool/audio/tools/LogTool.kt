/*
 * Thin wrappers that pass a tag and message to Android's debug and info logs.
 */
package com.tool.audio.tools

import android.util.Log

object LogTool {
    fun logD(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun logI(tag: String, msg: String) {
        Log.i(tag, msg)
    }
}
