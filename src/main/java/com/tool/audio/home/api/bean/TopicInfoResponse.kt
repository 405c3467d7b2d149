/*
 * Reply carrying one topic's name, audio count and heat; content is null when absent.
 */
package com.tool.audio.home.api.bean

import com.tool.audio.framework.mvvmbase.BaseResponse

class TopicInfoResponse : BaseResponse() {
    var content: TopicInfoDTO? = null

    class TopicInfoDTO {
        var topic_name: String? = null
        /** audio count */
        var topic_num: Int = 0
        /**
         * Defaults to 0 when the server omits it.
         */
        var topic_heat: Int = 0
    }
}
