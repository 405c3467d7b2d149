package com.tool.audio.home.widget

import android.app.Service
import android.content.Intent
import android.os.IBinder

import com.tool.audio.home.event.PlayStatusEvent
import com.tool.audio.tools.LogTool

import org.greenrobot.eventbus.EventBus

/**
 * Started only, never bound: onBind returns null, so the service exists to relay notification
 * taps.
 */
class PlayService : Service() {
    override fun onBind(intent: Intent?): IBinder? {
        LogTool.logD("PlayService", "onBind")
        return null
    }

    //销毁服务
    override fun onDestroy() {
        LogTool.logD("PlayService", "onDestroy")
        super.onDestroy()
    }

    //处理通知点击事件
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // -1 is passed on when the intent carries no index, or when a restart of the sticky
        // service brings no intent, so subscribers must handle it.
        val notificationIndex = intent?.getIntExtra("NOTIFICATION", -1) ?: -1
        // Every start command posts an event, even when the extra is missing.
        EventBus.getDefault().post(PlayStatusEvent(notificationIndex))
        return super.onStartCommand(intent, flags, startId)
    }
}
