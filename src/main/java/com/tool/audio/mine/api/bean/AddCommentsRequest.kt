package com.tool.audio.mine.api.bean

class AddCommentsRequest {
    var audio_id: Int = 0
    var content: String = ""
    /** the audio's author */
    var uid: Int = 0
}
