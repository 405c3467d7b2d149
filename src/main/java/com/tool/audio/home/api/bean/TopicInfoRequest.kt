/*
 * Request body naming one topic by its Int topic_id, which defaults to 0.
 */
package com.tool.audio.home.api.bean

class TopicInfoRequest {
    var topic_id: Int = 0
}
