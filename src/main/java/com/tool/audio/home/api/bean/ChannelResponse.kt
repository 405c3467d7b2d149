/*
 * Reply listing channels as id and nullable name pairs; content is null when absent.
 */
package com.tool.audio.home.api.bean

import com.tool.audio.framework.mvvmbase.BaseResponse

class ChannelResponse : BaseResponse() {
    var content: List<ChannelDTO>? = null

    class ChannelDTO {
        var id: Int = 0
        var name: String? = null
    }
}
