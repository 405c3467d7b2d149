/*
 * Phone login logic. getCode and login read the phone and code fields and show a toast instead of
 * calling the model when a required field is empty. login binds the phone when WxConstants.IS_BIND
 * is set, and logs in otherwise. Answers arrive in success by tag: getCode shows a toast, login
 * writes the session to shared preferences, and bind clears IS_BIND and stores the phone. Both
 * login and bind then end in loginDone.
 */
package com.tool.audio.mine.mvvm.view_model

import android.app.Activity

import com.tool.audio.databinding.ActivityLoginByPhoneBinding
import com.tool.audio.framework.mvvmbase.BaseResponse
import com.tool.audio.framework.mvvmbase.BaseViewModel
import com.tool.audio.mine.api.bean.LoginResponse
import com.tool.audio.mine.event.LoginSuccessEvent
import com.tool.audio.mine.mvvm.model.LoginPhoneModel
import com.tool.audio.tools.SharedPreferencesTool
import com.tool.audio.tools.ToastUtils
import com.tool.audio.wxapi.WxConstants

import org.greenrobot.eventbus.EventBus

/**
 * 手机号登录: asks for a code, then logs in with it (or binds the phone after a WeChat login).
 * Success stores the session and posts LoginSuccessEvent, which also closes the login screen.
 */
class LoginPhoneViewModel : BaseViewModel<ActivityLoginByPhoneBinding>() {

    private val mModel = LoginPhoneModel(this)

    /**
     * Trimmed, so input made only of spaces counts as empty.
     */
    private fun phone() = mDataBinding.etPhone.text.toString().trim()

    fun getCode() {
        if (phone().isEmpty()) {
            ToastUtils.showToast("请输入手机号")
            return
        }
        mModel.getCode(phone())
    }

    fun login() {
        val code = mDataBinding.etCode.text.toString().trim()
        if (phone().isEmpty() || code.isEmpty()) {
            ToastUtils.showToast("请输入手机号和验证码")
            return
        }
        // Read at the moment of the tap. In this file, only a successful bind answer clears it.
        if (WxConstants.IS_BIND) {
            mModel.bind(phone(), code)
        } else {
            mModel.login(phone(), code)
        }
    }

    override fun success(json: BaseResponse) {
        super.success(json)
        when (json.responseName) {
            "getCode" -> ToastUtils.showToast("验证码已发送")
            "login" -> (json as LoginResponse).content?.let {
                // Null strings are stored as "", so each key gets a value. USER_LOGIN_TYPE records
                // "phone".
                SharedPreferencesTool.putSharedPreferences("USER_TOKEN", it.token ?: "")
                SharedPreferencesTool.putSharedPreferences("USER_ID", it.id)
                SharedPreferencesTool.putSharedPreferences("USER_NICKNAME", it.nickname ?: "")
                SharedPreferencesTool.putSharedPreferences("USER_NUMBER", it.number ?: "")
                SharedPreferencesTool.putSharedPreferences("USER_PHONE", it.phone ?: "")
                SharedPreferencesTool.putSharedPreferences("USER_GENDER", it.gender)
                SharedPreferencesTool.putSharedPreferences("USER_AVATAR", it.avatar ?: "")
                SharedPreferencesTool.putSharedPreferences("USER_LOGIN_TYPE", "phone")
                loginDone()
            }
            // The WeChat login stored the session; binding adds the phone to it.
            "bind" -> {
                WxConstants.IS_BIND = false
                // Stores the phone field's text as it reads when the answer arrives.
                SharedPreferencesTool.putSharedPreferences("USER_PHONE", phone())
                loginDone()
            }
        }
    }

    /**
     * Posts the event, then closes the screen. The cast requires mContext to be an Activity;
     * otherwise it throws ClassCastException.
     */
    private fun loginDone() {
        EventBus.getDefault().post(LoginSuccessEvent())
        (mContext as Activity).finish()
    }
}
