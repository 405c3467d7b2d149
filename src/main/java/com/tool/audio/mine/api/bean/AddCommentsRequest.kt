package com.tool.audio.mine.api.bean

/**
 * Both ids default to 0 until they are set for a reply.
 */
class AddCommentsRequest {
    var audio_id: Int = 0
    var content: String = ""
    /** the audio's author */
    var uid: Int = 0
    /** for a reply, the comment it is listed under; 0 = a comment */
    var comments_id: Int = 0
    /** for a reply, the reply it answers */
    var reply_id: Int = 0
}
