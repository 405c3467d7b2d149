/*
 * Hosts the quiz screen. It passes the BANK_ID and TITLE extras to AnswerQuestionViewModel before
 * initView, then routes the four option views to selectAnswer and the operation view to onTopic.
 */
package com.tool.audio.home.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.tool.audio.R
import com.tool.audio.databinding.HomeActivityAnswerQuestionsBinding
import com.tool.audio.framework.mvvmbase.BaseActivity
import com.tool.audio.home.mvvm.view_model.AnswerQuestionViewModel

/**
 * 答题 (extras BANK_ID, TITLE): an option tap answers, "上一题" goes back.
 */
class AnswerQuestionsActivity : BaseActivity<HomeActivityAnswerQuestionsBinding, AnswerQuestionViewModel>(),
    View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initDataBindingViewModel(AnswerQuestionViewModel::class.java, R.layout.home_activity_answer_questions)
        mDataBinding.includeTitle.findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        mDataBinding.includeTitle.findViewById<TextView>(R.id.tvTitle2).text = "趣味测试"
        // Both values are set before initView so it sees them. A missing BANK_ID arrives as 0 and
        // a missing TITLE as an empty string.
        mViewModel.bankId = intent.getIntExtra("BANK_ID", 0)
        mViewModel.title = intent.getStringExtra("TITLE") ?: ""
        mViewModel.initView()
        mDataBinding.tvOptions1.setOnClickListener(this)
        mDataBinding.tvOptions2.setOnClickListener(this)
        mDataBinding.tvOptions3.setOnClickListener(this)
        mDataBinding.tvOptions4.setOnClickListener(this)
        mDataBinding.tvOperation.setOnClickListener(this)
    }

    /**
     * Any other clicked view falls through the when and does nothing.
     */
    override fun onClick(v: View) {
        when (v.id) {
            // Option views map in layout order to zero-based indexes: the first option is 0 and
            // the fourth is 3.
            R.id.tv_options_1 -> mViewModel.selectAnswer(0)
            R.id.tv_options_2 -> mViewModel.selectAnswer(1)
            R.id.tv_options_3 -> mViewModel.selectAnswer(2)
            R.id.tv_options_4 -> mViewModel.selectAnswer(3)
            R.id.tv_operation -> mViewModel.onTopic()
        }
    }
}
