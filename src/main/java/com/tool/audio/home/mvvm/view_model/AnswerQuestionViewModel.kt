/*
 * Runs a quiz screen that shows one question at a time. initView shows the title and requests
 * bankId's questions, and the "getQuestions" response fills mQuestions and renders the first one.
 * Choosing an option on any question but the last stores its score and advances, while onTopic
 * steps back and drops the last stored score, so mScores.size always equals mPosition. On the last
 * question the summed score goes to getTestResult. Its response opens TestResultActivity and
 * finishes this activity.
 */
package com.tool.audio.home.mvvm.view_model

import android.app.Activity
import android.content.Intent
import com.tool.audio.databinding.HomeActivityAnswerQuestionsBinding
import com.tool.audio.framework.mvvmbase.BaseResponse
import com.tool.audio.framework.mvvmbase.BaseViewModel
import com.tool.audio.home.api.bean.QuestionResponse
import com.tool.audio.home.api.bean.TestResultResponse
import com.tool.audio.home.mvvm.model.AnswerQuestionModel
import com.tool.audio.home.ui.TestResultActivity
import com.tool.audio.tools.setVisible

class AnswerQuestionViewModel : BaseViewModel<HomeActivityAnswerQuestionsBinding>() {
    /**
     * The model gets this view model as its callback, so its results come back through success
     * below.
     */
    private var mModel = AnswerQuestionModel(this)
    private val mQuestions: MutableList<QuestionResponse.QuestionDTO> = ArrayList()
    private val mScores: MutableList<Int> = ArrayList()

    /**
     * title and bankId must be set before initView; title is also passed on to the result screen.
     */
    var title: String = ""
    var bankId = 0
    /**
     * Index in mQuestions of the question on screen; it also counts the scores stored in mScores.
     */
    private var mPosition = 0
    fun initView() {
        mDataBinding.tvTitle.text = title
        mModel.getQuestions(bankId)
    }

    override fun success(json: BaseResponse) {
        super.success(json)
        when (json.responseName) {
            "getQuestions" -> {
                val questionResponse = json as QuestionResponse
                val content = questionResponse.content
                if (!content.isNullOrEmpty()) {
                    // Appends rather than replaces, so a repeated getQuestions response would add
                    // the questions again while mPosition stays put. Empty content renders
                    // nothing, and selectAnswer then returns early.
                    mQuestions.addAll(content)
                    updateData()
                }
            }
            "getTestResult" -> {
                val testResultResponse = json as TestResultResponse
                val content = testResultResponse.content
                if (content != null) {
                    // mContext must be an Activity, or the cast in the finish call throws
                    // ClassCastException after the new screen has already been started.
                    val intent = Intent(mContext, TestResultActivity::class.java)
                    intent.putExtra("COVER", content.cover)
                    intent.putExtra("URL", content.url)
                    intent.putExtra("TITLE", title)
                    mContext.startActivity(intent)
                    (mContext as Activity).finish()
                }
            }
        }
    }

    /**
     * 选择题目
     */
    fun selectAnswer(position: Int) {
        // Ignores taps until the questions have loaded.
        if (mQuestions.isEmpty()) {
            return
        }
        val optionList = mQuestions[mPosition].option_list
        if (!optionList.isNullOrEmpty()) {
            // position is the tapped option's index and must lie inside optionList; for example, 3
            // is out of range on a three-option question.
            val dto = optionList[position]
            // On the last question its score is added to the earlier ones without being kept, e.g.
            // answers worth 2, 3 and 5 submit 10, and a second tap submits 10 again; mPosition is
            // not advanced.
            if (mPosition == mQuestions.size - 1) {
                var result = dto.score
                for (number in mScores) {
                    result += number
                }
                mModel.getTestResult(bankId, result)
            } else {
                // The score is stored and mPosition advanced together, which keeps mScores.size
                // equal to mPosition.
                mScores.add(dto.score)
                mPosition++
                mDataBinding.tvOperation.setVisible(true)
                updateData()
            }
        }
    }

    /**
     * 上一题
     */
    fun onTopic() {
        // going back to the first question hides the "previous" button
        if (mPosition == 1) {
            mDataBinding.tvOperation.setVisible(false)
        }
        // Precondition: mPosition ≥ 1. For example, from 2 this returns to 1 and removes the
        // second stored score, leaving one.
        --mPosition
        mScores.removeAt(mScores.size - 1)
        updateData()
    }

    private fun updateData() {
        // Only called once mQuestions is non-empty and mPosition is in range.
        val data = mQuestions[mPosition]
        mDataBinding.tvQuestionTitle.text = data.title
        // Displays a 1-based number, e.g. mPosition 0 of 5 questions shows "1 / 5".
        mDataBinding.tvQuestionNum.text = "${mPosition + 1} / ${mQuestions.size}"
        val optionList = data.option_list
        if (!optionList.isNullOrEmpty()) {
            // With exactly three options the fourth-option group is hidden; any other non-empty
            // list is read as four options and shows it again.
            if (optionList.size == 3) {
                mDataBinding.tvOptions1.text = optionList[0].content
                mDataBinding.tvOptions2.text = optionList[1].content
                mDataBinding.tvOptions3.text = optionList[2].content
                mDataBinding.groupOptions.setVisible(false)
            } else {
                mDataBinding.tvOptions1.text = optionList[0].content
                mDataBinding.tvOptions2.text = optionList[1].content
                mDataBinding.tvOptions3.text = optionList[2].content
                mDataBinding.tvOptions4.text = optionList[3].content
                mDataBinding.groupOptions.setVisible(true)
            }
        }
    }
}
