package com.tool.audio.home.api.bean

/** 发布音频: the uploaded audio and cover paths plus the texts and topic. */
class UploadAudioRequest {
    /**
     * These are server paths returned by upload, not local file paths.
     */
    var audio_path: String = ""
    var cover: String = ""
    var title: String = ""
    var content: String = ""
    var topic_id: Int = 0
}
