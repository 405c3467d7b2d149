/*
 * Hosts the login screen. It creates LoginViewModel and registers it for events through initView.
 * Taps on the login buttons, the checkbox and its label are forwarded to the view model, and the
 * two agreement links open WebViewActivity with a title and URL. When a FUNCTION extra is present,
 * it is reported through UmStatistical.contentAgent under LOGIN.
 */
package com.tool.audio.mine.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.tool.audio.R
import com.tool.audio.databinding.ActivityLoginBinding
import com.tool.audio.framework.mvvmbase.BaseActivity
import com.tool.audio.mine.mvvm.view_model.LoginViewModel
import com.tool.audio.tools.um.LOGIN
import com.tool.audio.tools.um.UmStatistical
import com.tool.audio.wxapi.WxConstants

class LoginActivity : BaseActivity<ActivityLoginBinding, LoginViewModel>(),
    View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initDataBindingViewModel(LoginViewModel::class.java,
            R.layout.activity_login
        )
        // Must follow initDataBindingViewModel, which is where mViewModel is created; this also
        // starts the event subscription that later finishes this activity.
        mViewModel.initView()
        val function = intent.getStringExtra("FUNCTION")
        if (function != null) {
            UmStatistical.contentAgent(LOGIN, function)
        }

        // Reset each time the screen is created, so a value left by an earlier flow does not carry
        // into this login.
        WxConstants.IS_BIND = false

        mDataBinding.btnLoginByWeChat.setOnClickListener(this)
        mDataBinding.btnLoginByPhone.setOnClickListener(this)
        mDataBinding.includeTitle.findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
        //协议
        mDataBinding.tvPrivate2.setOnClickListener(this)
        mDataBinding.tvPrivate4.setOnClickListener(this)
        mDataBinding.tvPrivate.setOnClickListener(this)
        mDataBinding.ivChecked.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_login_by_we_chat -> mViewModel.wxLogin()
            R.id.btn_login_by_phone -> mViewModel.phoneLogin()
            R.id.ivBack -> finish()
            // The label and the checkbox both toggle consent, so they act as one control.
            R.id.tv_private,R.id.ivChecked -> mViewModel.setCheck()
            // The two agreement branches differ only in their title and URL extras;
            // SettingActivity builds the same intents.
            R.id.tv_private2 -> {
                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("URL_TITLE","用户协议")
                intent.putExtra("URL", "http://agreements.example/editor/h5/userLogin.html")
                startActivity(intent)
            }
            R.id.tv_private4 -> {
                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("URL_TITLE","隐私协议")
                intent.putExtra("URL", "http://agreements.example/editor/h5/private.html")
                startActivity(intent)
            }
        }
    }
}
