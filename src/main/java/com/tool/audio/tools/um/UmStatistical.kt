/*
 * Sends analytics events to MobclickAgent with the app instance, as a bare name, a name with one
 * string value, or a name with a key-value map.
 */
package com.tool.audio.tools.um

import com.tool.audio.App
import com.umeng.analytics.MobclickAgent

object UmStatistical {

    /**
     * When false, every method here sends nothing; it is read on each call.
     */
    var isStatistical = true

    fun clickAgent(name: String) {
        if (isStatistical) {
            MobclickAgent.onEvent(App.instance, name)
        }
    }

    fun contentAgent(name: String, content: String) {
        if (isStatistical) {
            MobclickAgent.onEvent(App.instance, name, content)
        }
    }

    fun mapAgent(name: String, map: Map<String, String>) {
        if (isStatistical) {
            MobclickAgent.onEvent(App.instance, name, map)
        }
    }
}
