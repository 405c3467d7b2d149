/*
 * Opens the search screen: it binds SearchViewModel to its layout, makes the cancel text close the
 * screen, and leaves the rest to initView.
 */
package com.tool.audio.home.ui

import android.os.Bundle
import com.tool.audio.R
import com.tool.audio.databinding.HomeActivitySearchBinding
import com.tool.audio.framework.mvvmbase.BaseActivity
import com.tool.audio.home.mvvm.view_model.SearchViewModel

/**
 * 搜索
 */
class SearchActivity : BaseActivity<HomeActivitySearchBinding, SearchViewModel>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initDataBindingViewModel(SearchViewModel::class.java, R.layout.home_activity_search)
        mDataBinding.tvCancel.setOnClickListener { finish() }
        mViewModel.initView()
    }
}
