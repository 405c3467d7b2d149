/*
 * Reply listing topics. TopicDTO carries display fields plus jump_type and jump_id, and the
 * hot-topic and topic-search replies reuse it.
 */
package com.tool.audio.home.api.bean

import com.tool.audio.framework.mvvmbase.BaseResponse

class TopicResponse : BaseResponse() {
    var content: List<TopicDTO>? = null

    class TopicDTO {
        var id: Int = 0
        var topic_name: String? = null
        var cover: String? = null
        var topic_num: Int = 0
        var topic_heat: Int = 0
        /** 1 topic, 2 audio, 3 question-bank list, 4 quiz */
        var jump_type: Int = 0
        var jump_id: Int = 0
    }
}
