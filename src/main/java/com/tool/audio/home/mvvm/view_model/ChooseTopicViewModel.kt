/*
 * Drives the topic-picking screen. initView sets the tap handler, the list and the refresh and
 * load-more gestures, then asks TopicListModel for page 1. The model's answer comes back through
 * success under the name "getTopic". mPage is the state shared by the gestures and success: it
 * picks which page to request and tells success whether to replace or extend mList. initView must
 * run before any answer arrives, because success uses the lateinit adapter.
 */
package com.tool.audio.home.mvvm.view_model

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.tool.audio.databinding.HomeActivityChooseTopicBinding
import com.tool.audio.framework.mvvmbase.BaseRecyclerViewAdapter
import com.tool.audio.framework.mvvmbase.BaseResponse
import com.tool.audio.framework.mvvmbase.BaseViewModel
import com.tool.audio.home.adapter.TopicAdapter
import com.tool.audio.home.api.bean.TopicResponse
import com.tool.audio.home.mvvm.model.TopicListModel
import com.tool.audio.home.ui.ChooseTopicActivity

/**
 * 选择话题: the paged topic list; a tap hands TOPIC_ID / TOPIC_NAME back with
 * ChooseTopicActivity.KEY_REQUEST_RESULT_CODE as the result code and closes the screen.
 */
class ChooseTopicViewModel : BaseViewModel<HomeActivityChooseTopicBinding>() {
    /**
     * The model is built with this view model, and its answers return through success.
     */
    private val mModel = TopicListModel(this)
    private lateinit var mTopicAdapter: TopicAdapter
    /**
     * Holds every page loaded so far, and the adapter is handed this same list after each page.
     */
    private val mList: MutableList<TopicResponse.TopicDTO> = ArrayList()
    /**
     * 1-based page of the latest request. Refresh resets it to 1, and load more raises it by one
     * before asking.
     */
    private var mPage = 1

    fun initView() {
        mTopicAdapter = TopicAdapter(mContext)
        mTopicAdapter.setOnItemClickListener(object :
            BaseRecyclerViewAdapter.OnItemClickListener<TopicResponse.TopicDTO> {
            override fun onItemClick(item: TopicResponse.TopicDTO, position: Int) {
                val data = Intent()
                data.putExtra("TOPIC_ID", item.id)
                data.putExtra("TOPIC_NAME", item.topic_name ?: "")
                // Relies on the view model's context being the hosting Activity; otherwise the
                // cast throws.
                val activity = mContext as Activity
                activity.setResult(ChooseTopicActivity.KEY_REQUEST_RESULT_CODE, data)
                activity.finish()
            }
        })
        mDataBinding.rvTopic.layoutManager = LinearLayoutManager(mContext)
        mDataBinding.rvTopic.adapter = mTopicAdapter
        mDataBinding.refreshLayout.setOnRefreshListener {
            mPage = 1
            mModel.getTopic(mPage)
        }
        mDataBinding.refreshLayout.setOnLoadMoreListener {
            mPage++
            mModel.getTopic(mPage)
        }
        mModel.getTopic(mPage)
    }

    override fun success(json: BaseResponse) {
        super.success(json)
        when (json.responseName) {
            "getTopic" -> {
                // Both spinners are stopped, whichever gesture started the request.
                mDataBinding.refreshLayout.finishRefresh()
                mDataBinding.refreshLayout.finishLoadMore()
                val content = (json as TopicResponse).content
                if (!content.isNullOrEmpty()) {
                    // Page 1 replaces earlier items and later pages append. For example, with 20
                    // loaded, a load more that brings 20 more gives 40; a refresh then returning
                    // 20 brings it back to 20. A null or empty page leaves mList and the adapter
                    // as they were.
                    if (mPage == 1) mList.clear()
                    mList.addAll(content)
                    mTopicAdapter.setData(mList)
                }
            }
        }
    }
}
