/*
 * Body of giveLike: which comment, of which audio, and s_type.
 */
package com.tool.audio.mine.api.bean

/** 评论点赞 (s_type 1) / 取消 (0) */
class GiveLikeRequest {
    var audio_id: Int = 0
    var comments_id: Int = 0
    var s_type: Int = 0
}
