/*
 * Hosts the phone form, which logs in or, after a WeChat login that asks for it, binds a phone.
 * onCreate builds the binding and LoginPhoneViewModel, then labels the title and button by
 * WxConstants.IS_BIND. onClick sends the three taps to finish, the view model's getCode or its
 * login.
 */
package com.tool.audio.mine.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.tool.audio.R
import com.tool.audio.databinding.ActivityLoginByPhoneBinding
import com.tool.audio.framework.mvvmbase.BaseActivity
import com.tool.audio.mine.mvvm.view_model.LoginPhoneViewModel
import com.tool.audio.wxapi.WxConstants

class LoginByPhoneActivity : BaseActivity<ActivityLoginByPhoneBinding, LoginPhoneViewModel>(),
    View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run first, because mDataBinding and mViewModel come from it and every later
        // line and onClick use them.
        initDataBindingViewModel(LoginPhoneViewModel::class.java, R.layout.activity_login_by_phone)
        // After a WeChat login that asks for it, the same form binds the phone instead.
        mDataBinding.includeTitle.findViewById<TextView>(R.id.tvTitle).text =
            if (WxConstants.IS_BIND) "绑定手机号" else "手机号登录"
        mDataBinding.btnLogin.text = if (WxConstants.IS_BIND) "绑定" else "登录"
        mDataBinding.includeTitle.findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
        mDataBinding.tvGetCode.setOnClickListener(this)
        mDataBinding.btnLogin.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivBack -> finish()
            R.id.tv_get_code -> mViewModel.getCode()
            R.id.btn_login -> mViewModel.login()
        }
    }
}
