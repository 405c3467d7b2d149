/*
 * Shows an author's detail screen. It reads the author id from the AUTHOR_ID extra, using 0 when
 * absent, passes it to DynamicInfoViewModel.initView and routes clicks to the view model. The
 * three tabs map to selectOptions indices 0 to 2. The more and follow buttons first pass
 * checkLogin and stop when it returns true. The follow label is redrawn from the shared
 * sFocusStatus on every onResume, so a change to that flag shows on the next resume.
 */
package com.tool.audio.mine.ui

import android.os.Bundle
import android.view.View

import com.tool.audio.R
import com.tool.audio.databinding.MineActivityDynamicInfoBinding
import com.tool.audio.framework.mvvmbase.BaseActivity
import com.tool.audio.mine.mvvm.view_model.DynamicInfoViewModel
import com.tool.audio.tools.checkLogin

class DynamicInfoActivity : BaseActivity<MineActivityDynamicInfoBinding, DynamicInfoViewModel>(),
    View.OnClickListener {

    /**
     * Companion fields are process-wide and shared by every instance of this activity, so a second
     * author screen sees and overwrites the values left by the first.
     */
    companion object {
        var sAuthorId: Int = 0//作者id
        var sFocusStatus: Boolean = false//关注状态 false-没有关注 true = 关注
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initDataBindingViewModel(DynamicInfoViewModel::class.java,
            R.layout.mine_activity_dynamic_info
        )

        mDataBinding.viewTitleBack.setOnClickListener(this)
        mDataBinding.tvFocus.setOnClickListener(this)
        mDataBinding.tvMore.setOnClickListener(this)
        mDataBinding.layoutTab1.setOnClickListener(this)
        mDataBinding.layoutTab2.setOnClickListener(this)
        mDataBinding.layoutTab3.setOnClickListener(this)

        mViewModel.initView(intent.getIntExtra("AUTHOR_ID", 0))
    }


    override fun onResume() {
        super.onResume()
        // Only reads the flag: true shows the grey "followed" style, false shows the red follow
        // button.
        if (sFocusStatus) {
            mDataBinding.tvFocus.text = "已关注"
            mDataBinding.tvFocus.setBackgroundResource(R.drawable.app_gray_frame_radius_12dp)
        } else {
            mDataBinding.tvFocus.text = "关注"
            mDataBinding.tvFocus.setBackgroundResource(R.drawable.app_red_bg_radius_12dp)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.view_title_back -> finish()
            R.id.layout_tab_1 -> mViewModel.selectOptions(0)
            R.id.layout_tab_2 -> mViewModel.selectOptions(1)
            R.id.layout_tab_3 -> mViewModel.selectOptions(2)
            R.id.tv_more -> {
                // A true result from checkLogin ends the click without calling the view model; the
                // follow branch below uses the same pattern.
                if (checkLogin(this,
                        "作者详情喜欢"
                    )
                ) return
                mViewModel.showMorePopupWindow()
            }
            R.id.tv_focus -> {
                if (checkLogin(this,
                        "作者详情关注"
                    )
                ) return
                mViewModel.focusAuthor()
            }
        }
    }


}
