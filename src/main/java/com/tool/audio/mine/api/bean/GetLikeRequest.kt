package com.tool.audio.mine.api.bean

/** The pieces an author likes; author_id 0 = the logged-in user. */
class GetLikeRequest {
    /**
     * p starts at 1, and each load-more raises it by one.
     */
    var p: Int = 1
    var author_id: Int = 0
}
