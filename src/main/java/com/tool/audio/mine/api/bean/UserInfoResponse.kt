/*
 * Profile answer of getUserInfo. AuthorTabsViewModel shows the avatar, names and the three counts.
 * DynamicInfoViewModel reads is_follow to set the follow button.
 */
package com.tool.audio.mine.api.bean

import com.tool.audio.framework.mvvmbase.BaseResponse

class UserInfoResponse : BaseResponse() {
    var content: UserInfoDTO? = null

    class UserInfoDTO {
        var id: Int = 0
        var nickname: String? = null
        var avatar: String? = null
        var intro: String? = null
        var gender: Int = 0
        var phone: String? = null
        var focus_num: Int = 0
        var fans_num: Int = 0
        var like_num: Int = 0
        /** 1 = followed by the logged-in user */
        var is_follow: Int = 0
    }
}
