/*
 * Reply listing users found by a search. Each user has an id, a nickname, an avatar, an intro and
 * a follow flag.
 */
package com.tool.audio.home.api.bean

import com.tool.audio.framework.mvvmbase.BaseResponse

class SearchUserResponse : BaseResponse() {
    var content: List<UserDTO>? = null

    class UserDTO {
        var id: Int = 0
        var nickname: String? = null
        var avatar: String? = null
        var intro: String? = null
        /** 1 = followed by the logged-in user */
        var is_follow: Int = 0
    }
}
