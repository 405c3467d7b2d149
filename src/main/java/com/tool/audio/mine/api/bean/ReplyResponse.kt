package com.tool.audio.mine.api.bean

import com.tool.audio.framework.mvvmbase.BaseResponse

/** Holds ReplyDTO, a reply to a comment (AddCommentsDTO.reply_list). */
class ReplyResponse : BaseResponse() {

    /**
     * Only ReplyDTO is used, as the item type of AddCommentsDTO.reply_list. ReplyResponse adds no
     * fields of its own.
     */
    class ReplyDTO {
        var id: Int = 0
        var audio_id: Int = 0
        var author_id: Int = 0
        var author_name: String = ""
        /**
         * This may be null, unlike author_name, which defaults to "".
         */
        var author_avatar: String? = null
        /** whom this reply answers; "" = the comment itself */
        var from_author_name: String = ""
        var content: String = ""
        var create_time: Long = 0
        /** 1 = written by the audio's author */
        var is_author: Int = 0
        /** 1 = the audio's author liked it */
        var is_author_follow: Int = 0
        /** 1 = the logged-in user liked it */
        var is_follow: Int = 0
        var follow_number: Int = 0
    }
}
