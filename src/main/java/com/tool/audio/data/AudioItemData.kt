package com.tool.audio.data

/**
 * One audio piece as the feeds, topic and search lists return it (Gson bean).
 * Counts are Long, ids are Long; flags are 0/1 Ints. The texts only read are vals, so a null check
 * smart-casts them.
 */
class AudioItemData {
    var id: Long = 0
    /**
     * The code never assigns these vals; only Gson fills them.
     */
    val title: String? = null
    var cover: String? = null
    /** 简介 */
    var introduction: String? = null
    /**
     * The "" default applies only when the key is missing; Gson can still store a JSON null here.
     */
    var audio_path: String = ""
    val audio_share_url: String? = null
    /** 发布时间, epoch seconds */
    var create_time: Long = 0
    var author_id: Long = 0
    var author_name: String = ""
    val author_avatar: String? = null
    /** 1 = the logged-in user follows the author */
    var author_follow_status: Int = 0
    /** 1 = the logged-in user likes the piece */
    var give_status: Int = 0
    var give_num: Long = 0
    var comment_num: Long = 0
    var share_num: Long = 0
    /** 0 = no topic */
    var topic_id: Long = 0
    var topic_name: String? = null
    var topic_heat: Long = 0
}
