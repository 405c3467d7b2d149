/*
 * Reply whose content reuses TopicResponse.TopicDTO for every listed topic.
 */
package com.tool.audio.home.api.bean

import com.tool.audio.framework.mvvmbase.BaseResponse

class HotTopicResponse : BaseResponse() {
    var content: List<TopicResponse.TopicDTO>? = null
}
