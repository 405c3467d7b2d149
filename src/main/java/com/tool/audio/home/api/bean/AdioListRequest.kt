package com.tool.audio.home.api.bean

/** 音频列表 (channel, topic or followed feed): empty filters are not applied. */
class AdioListRequest {
    /**
     * Pages start at 1, as in the other paged requests.
     */
    var p: Int = 1
    var category_id: String = ""
    /**
     * TopicModel fills this from an Int id with toString().
     */
    var topic_id: String = ""
}
