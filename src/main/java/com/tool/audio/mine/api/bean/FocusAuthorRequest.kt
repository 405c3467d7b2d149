package com.tool.audio.mine.api.bean

/** 关注 (s_type 1) / 取消关注 (0) */
class FocusAuthorRequest {
    var author_id: Int = 0
    /**
     * s_type defaults to 0, so leaving it unset requests 取消关注.
     */
    var s_type: Int = 0
}
