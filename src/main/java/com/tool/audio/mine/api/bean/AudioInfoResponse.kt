/*
 * Audio detail response; content stays null until set. Every field of a fresh ContentDTO starts at
 * 0 or "", so no string field is null on construction.
 */
package com.tool.audio.mine.api.bean

import com.tool.audio.framework.mvvmbase.BaseResponse

/** 音频详情 */
class AudioInfoResponse : BaseResponse() {
    var content: ContentDTO? = null

    class ContentDTO {
        var id: Int = 0
        var title: String = ""
        var audio_path: String = ""
        var audio_share_url: String = ""
        /** the piece's text, HTML */
        var info: String = ""
        var topic_name: String = ""
        var author_id: Int = 0
        var author_avatar: String = ""
        var author_follow_status: Int = 0
        var give_status: Int = 0
        var give_num: Int = 0
        var share_num: Int = 0
        var comment_num: Int = 0
    }
}
