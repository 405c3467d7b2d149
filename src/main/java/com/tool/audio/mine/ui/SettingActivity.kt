/*
 * Settings screen. It builds SettingViewModel, which pauses audio, hides logout when no token
 * exists and shows the version. It then wires the back button, edit info, two agreement rows,
 * privacy, about and logout. Edit info is gated by checkLogin. The agreement rows open
 * WebViewActivity with the same extras LoginActivity uses. Logout posts LogoutEvent, blanks the
 * stored session fields and then finishes.
 */
package com.tool.audio.mine.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.tool.audio.R
import com.tool.audio.databinding.MineActivitySettingBinding
import com.tool.audio.framework.mvvmbase.BaseActivity
import com.tool.audio.mine.event.LogoutEvent
import com.tool.audio.mine.mvvm.view_model.SettingViewModel
import com.tool.audio.tools.checkLogin
import com.tool.audio.tools.SharedPreferencesTool

import org.greenrobot.eventbus.EventBus

class SettingActivity : BaseActivity<MineActivitySettingBinding, SettingViewModel>(),
    View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initDataBindingViewModel(SettingViewModel::class.java,
            R.layout.mine_activity_setting
        )
        // Runs before the listeners are attached, so the logout button's visibility is already
        // decided from the stored token.
        mViewModel.initView()

        mDataBinding.includeTitle.findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
        mDataBinding.layoutEditInfo.setOnClickListener(this)

        //协议
        mDataBinding.layoutAgreement1.setOnClickListener(this)
        mDataBinding.layoutAgreement2.setOnClickListener(this)
        //隐私政策
        mDataBinding.layoutPrivacy.setOnClickListener(this)
        mDataBinding.layoutWe.setOnClickListener(this)
        mDataBinding.btnLoginOut.setOnClickListener(this)

        // The title view lives in a shared included layout, so its text is set here in code.
        mDataBinding.includeTitle.findViewById<TextView>(R.id.tvTitle).setText("设置")




    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivBack -> finish()
            R.id.layoutEditInfo -> {
                // A true result from checkLogin stops the click, so only a logged-in user reaches
                // jumpPage.
                if (checkLogin(this,
                        "编辑资料"
                    )
                ) return
                mViewModel.jumpPage()
            }

            R.id.layoutPrivacy -> startActivity(Intent(this, PrivacyActivity::class.java))
            R.id.layoutWe -> startActivity(Intent(this, AboutUsActivity::class.java))
            R.id.layoutAgreement1 -> {
                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("URL_TITLE", "用户协议")
                intent.putExtra("URL", "http://agreements.example/editor/h5/userLogin.html")
                startActivity(intent)
            }
            R.id.layoutAgreement2 -> {
                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("URL_TITLE", "隐私协议")
                intent.putExtra("URL", "http://agreements.example/editor/h5/private.html")
                startActivity(intent)
            }

            // The event is posted before the preferences are cleared. Subscribers that EventBus
            // calls synchronously on the posting thread still read the old session, while
            // subscribers delivered on another thread may already see the cleared values.
            R.id.btn_login_out -> {
                //发送退出消息
                EventBus.getDefault().post(LogoutEvent())

                // Session fields are overwritten with empty strings, 0 or -1 (gender) instead of
                // removed, so readers must treat these as logged out, as SettingViewModel does for
                // the token.
                SharedPreferencesTool.putSharedPreferences("USER_TOKEN", "")
                SharedPreferencesTool.putSharedPreferences("USER_NICKNAME", "")
                SharedPreferencesTool.putSharedPreferences("USER_ID", 0)
                SharedPreferencesTool.putSharedPreferences("USER_NUMBER", "")
                SharedPreferencesTool.putSharedPreferences("USER_PHONE", "")
                SharedPreferencesTool.putSharedPreferences("USER_GENDER", -1)
                SharedPreferencesTool.putSharedPreferences("USER_LOGIN_TYPE", "")
                // Closing right after clearing means this screen is never shown again with the
                // logout button still visible for an empty session.
                finish()
            }
        }
    }
}
