/*
 * Prepares the settings screen. initView posts a PauseAudioEvent to whatever subscribers are
 * registered, hides the logout button when no token is stored, and fills in the app version.
 * jumpPage opens the user info screen.
 */
package com.tool.audio.mine.mvvm.view_model

import android.content.Intent
import android.view.View

import com.tool.audio.databinding.MineActivitySettingBinding
import com.tool.audio.framework.mvvmbase.BaseViewModel
import com.tool.audio.home.event.PauseAudioEvent
import com.tool.audio.mine.ui.UserInfoActivity
import com.tool.audio.tools.getAppVersionName
import com.tool.audio.tools.SharedPreferencesTool

import org.greenrobot.eventbus.EventBus

class SettingViewModel : BaseViewModel<MineActivitySettingBinding>() {

    fun initView() {
        EventBus.getDefault().post(PauseAudioEvent())
        // isNullOrEmpty covers both a missing key and the empty string written on logout; the
        // button is only ever hidden here, never shown again.
        if (SharedPreferencesTool.getSharedPreferencesString("USER_TOKEN").isNullOrEmpty()) {
            mDataBinding.btnLoginOut.visibility = View.GONE
        }
        mDataBinding.tvVersion.text = getAppVersionName(mContext)
    }

    fun jumpPage() {
        mContext.startActivity(Intent(mContext, UserInfoActivity::class.java))
    }


}
