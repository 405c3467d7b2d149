/*
 * Fragment for the user's own page. onCreateView inflates the layout and binds MineViewModel.
 * onActivityCreated does one-time setup guarded by the navigation-init flag. Every onResume
 * refreshes content through updateContent, while checkUpdate is forwarded only once setup has run.
 * Clicks open the login page with a FUNCTION extra, open messages behind checkLogin, open
 * settings, or select tabs 0 to 2.
 */
package com.tool.audio.mine.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.tool.audio.R
import com.tool.audio.databinding.FragmentMyBinding
import com.tool.audio.framework.mvvmbase.BaseFragment
import com.tool.audio.home.ui.MessageListActivity
import com.tool.audio.mine.mvvm.view_model.MineViewModel
import com.tool.audio.tools.checkLogin
import com.tool.audio.tools.um.UmStatistical
import com.tool.audio.tools.um.WO_DE

class MyFragment : BaseFragment<FragmentMyBinding, MineViewModel>(), View.OnClickListener {
    /**
     * Companion values are process-wide; sMyFragment is a single instance created when the
     * companion is first used.
     */
    companion object {
        var sMyFragment: MyFragment = MyFragment()
        var focusUpdate = false
        var likeUpdate = false

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setDataBinding(R.layout.fragment_my, inflater, container)
        initDataBindingViewModel(MineViewModel::class.java)
        return mDataBinding?.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The flag is tested first and set only at the end, so initView and the listener wiring
        // run once for as long as the flag stays true.
        if (!isNavigationViewInit()) {
            mViewModel.initView()

            mDataBinding.tvToLoginPage.setOnClickListener(this)
            mDataBinding.layoutTab1.setOnClickListener(this)
            mDataBinding.layoutTab2.setOnClickListener(this)
            mDataBinding.layoutTab3.setOnClickListener(this)

            mDataBinding.ivSetting.setOnClickListener(this)
            mDataBinding.ivMsg.setOnClickListener(this)

            setNavigationViewInit(true)
        }

    }


    override fun onResume() {
        super.onResume()
        // Runs on every resume, including right after the first setup and on return from the login
        // or settings screens.
        mViewModel.updateContent()
    }

    /**
     * Calls made before setup are dropped, not queued, so an early checkUpdate has no effect.
     */
    fun checkUpdate() {
        if (isNavigationViewInit()) {
            mViewModel.checkUpdate()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_to_login_page -> {
                val intent = Intent(requireContext(), LoginActivity::class.java)
                // LoginActivity reports this FUNCTION value to statistics.
                intent.putExtra("FUNCTION", "登录")
                startActivity(intent)
                UmStatistical.contentAgent(WO_DE, "LoginActivity")
            }
            R.id.ivMsg -> {
                // Messages require login; the settings branch below opens without a check.
                if (checkLogin(requireContext(), "消息")) return
                startActivity(Intent(context, MessageListActivity::class.java))
            }
            R.id.iv_setting -> {
                startActivity(Intent(context, SettingActivity::class.java))
                UmStatistical.contentAgent(WO_DE, "SettingActivity")
            }
            R.id.layout_tab_1 -> mViewModel.selectOptions(0)
            R.id.layout_tab_2 -> mViewModel.selectOptions(1)
            R.id.layout_tab_3 -> mViewModel.selectOptions(2)
        }
    }

}
