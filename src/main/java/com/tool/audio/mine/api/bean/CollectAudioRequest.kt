package com.tool.audio.mine.api.bean

/** 喜欢 (s_type 1) / 取消喜欢 (0) */
class CollectAudioRequest {
    /**
     * s_type defaults to 0, so leaving it unset requests 取消喜欢.
     */
    var audio_id: Int = 0
    var s_type: Int = 0
}
