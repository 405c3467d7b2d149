package com.tool.audio.mine.api.bean

/** author_id 0 = the logged-in user. */
class GetUserInfoRequest {
    /**
     * Only the id is sent, and the answer comes back as UserInfoResponse.
     */
    var author_id: Int = 0
}
