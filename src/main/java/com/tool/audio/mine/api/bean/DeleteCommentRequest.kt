package com.tool.audio.mine.api.bean

/** Deletes reply reply_id of comment comments_id. */
class DeleteCommentRequest {
    /**
     * audio_id is sent along with both comment ids, and all three default to 0.
     */
    var comments_id: Int = 0
    var audio_id: Int = 0
    var reply_id: Int = 0
}
