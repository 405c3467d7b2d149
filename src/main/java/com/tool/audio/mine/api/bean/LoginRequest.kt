package com.tool.audio.mine.api.bean

/** Phone login (account + verify_code) or WeChat login (the wx_ fields). */
class LoginRequest {
    /**
     * In a phone login, account holds the phone number, and the fields not used for that login
     * stay "".
     */
    var account: String = ""
    var verify_code: String = ""
    var ios_openid: String = ""
    var wx_name: String = ""
    var wx_openid: String = ""
    var wx_avatar: String = ""
}
