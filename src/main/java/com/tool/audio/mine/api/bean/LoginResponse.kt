/*
 * Answer of login. LoginPhoneViewModel stores the token and profile fields of content in shared
 * preferences, writing "" for any null string.
 */
package com.tool.audio.mine.api.bean

import com.tool.audio.framework.mvvmbase.BaseResponse

class LoginResponse : BaseResponse() {
    var content: LoginDTO? = null

    class LoginDTO {
        /** sent back on every later call */
        var token: String? = null
        var id: Int = 0
        var nickname: String? = null
        var avatar: String? = null
        var number: String? = null
        var phone: String? = null
        var gender: Int = 0
    }
}
