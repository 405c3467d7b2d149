/*
 * Opens the quiz bank list: it binds QuestionListViewModel to its layout, sets the back arrow and
 * the title text, then starts the view model with initView once the binding is ready.
 */
package com.tool.audio.home.ui

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.tool.audio.R
import com.tool.audio.databinding.HomeActivityQuestionListBinding
import com.tool.audio.framework.mvvmbase.BaseActivity
import com.tool.audio.home.mvvm.view_model.QuestionListViewModel

/**
 * 题库列表
 */
class QuestionListActivity : BaseActivity<HomeActivityQuestionListBinding, QuestionListViewModel>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initDataBindingViewModel(QuestionListViewModel::class.java, R.layout.home_activity_question_list)
        mDataBinding.includeTitle.findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        // Same title text as the quiz-answering screen.
        mDataBinding.includeTitle.findViewById<TextView>(R.id.tvTitle2).text = "趣味测试"
        mViewModel.initView()
    }
}
