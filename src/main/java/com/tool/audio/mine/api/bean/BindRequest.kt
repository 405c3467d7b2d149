package com.tool.audio.mine.api.bean

/** 绑定手机号 to a WeChat account */
class BindRequest {
    /**
     * Sent with the code that getCode delivered to mobile.
     */
    var mobile: String = ""
    var verify_code: String = ""
    var wx_name: String = ""
    var wx_openid: String = ""
    var wx_avatar: String = ""
}
