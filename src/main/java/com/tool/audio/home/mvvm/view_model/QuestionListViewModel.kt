/*
 * Drives the question list screen: initView requests page mPage from QuestionListModel, builds the
 * adapter with a click handler, and binds it to rvQuestion. Results come back through success,
 * which appends each non-empty "getQuestionList" result to mList and refreshes the adapter.
 * Clicking an item opens AnswerQuestionsActivity with that item's id and title.
 */
package com.tool.audio.home.mvvm.view_model

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.tool.audio.framework.mvvmbase.BaseRecyclerViewAdapter
import com.tool.audio.framework.mvvmbase.BaseResponse
import com.tool.audio.framework.mvvmbase.BaseViewModel
import com.tool.audio.databinding.HomeActivityQuestionListBinding
import com.tool.audio.home.adapter.QuestionListAdapter
import com.tool.audio.home.api.bean.QuestionListResponse
import com.tool.audio.home.mvvm.model.QuestionListModel
import com.tool.audio.home.ui.AnswerQuestionsActivity
import com.tool.audio.tools.checkLogin
import com.tool.audio.tools.isFastClick

class QuestionListViewModel : BaseViewModel<HomeActivityQuestionListBinding>() {
    private lateinit var mQuestionListAdapter: QuestionListAdapter
    private val mModel = QuestionListModel(this)

    private var mPage = 1

    fun initView() {

        mModel.getQuestionList(mPage)

        // 设置点击监听
        mQuestionListAdapter = QuestionListAdapter(mContext).apply {
            setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<QuestionListResponse.QuestionListDTO> {
                override fun onItemClick(item: QuestionListResponse.QuestionListDTO, position: Int) {
                    // A true result from checkLogin ends the click here, so no screen opens.
                    if (checkLogin(mContext, "趣味测试列表")) {
                        return
                    }
                    // The activity starts only when isFastClick() returns true.
                    if (isFastClick()) {
                        mContext.startActivity(Intent(mContext, AnswerQuestionsActivity::class.java).apply {
                            // The extras BANK_ID and TITLE carry the clicked item's id and title
                            // to the next screen.
                            putExtra("BANK_ID", item.id)
                            putExtra("TITLE", item.title)
                        })
                    }
                }
            })
        }
        mDataBinding.rvQuestion.adapter = mQuestionListAdapter
        mDataBinding.rvQuestion.layoutManager = LinearLayoutManager(mContext)
        // setData receives mList, the same list that success appends to before notifying.
        mQuestionListAdapter.setData(mList)
    }

    private val mList: MutableList<QuestionListResponse.QuestionListDTO> = mutableListOf()

    /**
     * Needs initView to have run first, because it uses the lateinit mQuestionListAdapter.
     */
    override fun success(json: BaseResponse) {
        super.success(json)
        when (json.responseName) {
            "getQuestionList" -> {
                val content: MutableList<QuestionListResponse.QuestionListDTO>? =
                    (json as QuestionListResponse).content
                // A null or empty result leaves mList and the adapter unchanged.
                if (null == content || content.isEmpty()) {
                } else {
                    mList.addAll(content)
                    mQuestionListAdapter.notifyDataSetChanged()
                }
            }
        }
    }

}
