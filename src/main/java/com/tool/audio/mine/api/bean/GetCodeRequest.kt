/*
 * Body of getCode: the phone number the verification code is sent to.
 */
package com.tool.audio.mine.api.bean

/** 获取验证码 */
class GetCodeRequest {
    var mobile: String = ""
}
