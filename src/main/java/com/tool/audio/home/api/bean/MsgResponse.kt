/*
 * Reply listing system messages, each with an id, a title, body text and a creation time.
 */
package com.tool.audio.home.api.bean

import com.tool.audio.framework.mvvmbase.BaseResponse

class MsgResponse : BaseResponse() {
    var content: List<MsgDTO>? = null

    /** 系统消息 */
    class MsgDTO {
        var id: Int = 0
        var title: String? = null
        var content: String? = null
        /**
         * Stays 0 when the server omits the time.
         */
        var create_time: Long = 0
    }
}
