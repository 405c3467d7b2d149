package com.tool.audio.mine.api.bean

/** The authors an author follows; author_id 0 = the logged-in user. */
class GetFocusRequest {
    var p: Int = 1
    /**
     * DynamicInfoViewModel fills in the shown author's id here for every page it requests.
     */
    var author_id: Int = 0
}
