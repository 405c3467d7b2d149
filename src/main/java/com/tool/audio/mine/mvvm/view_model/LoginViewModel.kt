/*
 * Gates both login routes behind a consent toggle and closes the login screen when a login-success
 * event arrives. setCheck flips isCheck and swaps the checkbox image. wxLogin and phoneLogin show
 * a toast and return while isCheck is false. initView registers this model with EventBus and
 * onCleared unregisters it, so onWxLoginEvent is delivered only between those two calls.
 */
package com.tool.audio.mine.mvvm.view_model

import android.app.Activity
import android.content.Intent

import com.tool.audio.R
import com.tool.audio.databinding.ActivityLoginBinding
import com.tool.audio.framework.mvvmbase.BaseViewModel
import com.tool.audio.mine.event.LoginSuccessEvent
import com.tool.audio.mine.ui.LoginByPhoneActivity
import com.tool.audio.tools.eventBusRegister
import com.tool.audio.tools.eventBusUnRegister
import com.tool.audio.tools.ToastUtils
import com.tool.audio.wxapi.WxConstants

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginViewModel : BaseViewModel<ActivityLoginBinding>() {

    /**
     * Starts false for every new model, so the user must tap the checkbox at least once before
     * either login proceeds.
     */
    private var isCheck = false

    fun initView() {
        eventBusRegister(this)
    }

    fun setCheck() {
        // Each call toggles the flag, so two taps bring it back to unchecked, and the image always
        // follows the new value.
        isCheck = !isCheck
        if (isCheck) {
            mDataBinding.ivChecked.setImageResource(R.mipmap.home_login_checked)
        } else {
            mDataBinding.ivChecked.setImageResource(R.mipmap.home_login_unchecked)
        }
    }

    fun wxLogin() {
        if (!isCheck) {
            ToastUtils.showToast("请同意服务协议")
            return
        }
        WxConstants.wxLogin()

    }

    fun phoneLogin() {
        if (!isCheck) {
            ToastUtils.showToast("请同意服务协议")
            return
        }
        mContext.startActivity(Intent(mContext, LoginByPhoneActivity::class.java))
    }

    /**
     * MAIN mode makes finish() run on the UI thread; the event's contents are never read, so any
     * LoginSuccessEvent posted while registered closes the host activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWxLoginEvent(loginSuccessEvent: LoginSuccessEvent) {
        //接收到消息执行的操作
        (mContext as Activity).finish()
    }

    override fun onCleared() {
        super.onCleared()
        eventBusUnRegister(this)
    }
}
