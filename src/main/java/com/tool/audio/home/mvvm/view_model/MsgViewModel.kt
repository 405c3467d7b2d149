/*
 * Shows a paged message list. initView pauses audio through EventBus, wires MsgAdapter to the
 * RecyclerView and loads page 1; pull-to-refresh resets mPage to 1, and load-more increments it
 * before requesting. The "getMsgList" response stops both loading indicators, replaces mList on
 * page 1 or appends to it otherwise, and hands the whole list to the adapter. An empty page 1
 * shows the empty-state view.
 */
package com.tool.audio.home.mvvm.view_model

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.tool.audio.R
import com.tool.audio.databinding.HomeActivityMessageListBinding
import com.tool.audio.framework.mvvmbase.BaseResponse
import com.tool.audio.framework.mvvmbase.BaseViewModel
import com.tool.audio.home.adapter.MsgAdapter
import com.tool.audio.home.api.bean.MsgResponse
import com.tool.audio.home.event.PauseAudioEvent
import com.tool.audio.home.mvvm.model.MsgModel
import org.greenrobot.eventbus.EventBus

class MsgViewModel : BaseViewModel<HomeActivityMessageListBinding>() {

    /**
     * The model reports back through this view model's success.
     */
    private var mModel = MsgModel(this)
    private lateinit var mMsgAdapter: MsgAdapter
    private val mList: MutableList<MsgResponse.MsgDTO> = ArrayList()

    /**
     * 1是刷新
     */
    private var mPage = 1

    fun initView() {
        //暂停播放音频
        EventBus.getDefault().post(PauseAudioEvent())
        mMsgAdapter = MsgAdapter(mContext)
        mDataBinding.rvMsg.layoutManager = LinearLayoutManager(mContext)
        mDataBinding.rvMsg.adapter = mMsgAdapter
        // First load, made before the listeners are attached.
        mModel.getMsgList(mPage)
        //下拉刷新
        mDataBinding.refreshLayout.setOnRefreshListener {
            mPage = 1
            mModel.getMsgList(mPage)
        }
        //上拉加载更多
        mDataBinding.refreshLayout.setOnLoadMoreListener {
            //递增
            ++mPage
            // mPage is raised before the request, so if this page comes back empty it stays raised
            // and the next load-more asks for the page after it.
            mModel.getMsgList(mPage)
        }
    }

    override fun success(json: BaseResponse) {
        super.success(json)
        val responseName = json.responseName
        if (responseName == "getMsgList") {//获取私信列表
            // Both indicators are stopped whichever gesture started the request.
            mDataBinding.refreshLayout.finishRefresh()
            mDataBinding.refreshLayout.finishLoadMore()
            val msgResponse = json as MsgResponse
            val content = msgResponse.content
            // An empty page beyond 1 changes neither the list nor the views.
            if (content.isNullOrEmpty()) {
                if (mPage == 1) {//刷新
                    noData("暂无内容", R.drawable.hint_no_data_withdraw)
                }
            } else {//有数据
                if (mPage == 1) {//刷新
                    // Cleared only when page 1 arrives, so a refresh replaces the list while later
                    // pages append to it.
                    mList.clear()
                }
                mList.addAll(content)
                if (mMsgAdapter != null) {
                    // The adapter gets the full accumulated list each time, not only the new page.
                    mMsgAdapter.setData(mList)
                }
                // Undoes noData in case the empty state was showing.
                haveData()
            }
        }
    }

    /**
     * 没有内容
     */
    private fun noData(string: String, imgId: Int) {
        // Hides the list and fills the includeData view's image and text with the given values.
        mDataBinding.rvMsg.visibility = View.GONE
        mDataBinding.includeData.visibility = View.VISIBLE
        mDataBinding.includeData.findViewById<ImageView>(R.id.ivStatus).setImageResource(imgId)
        mDataBinding.includeData.findViewById<TextView>(R.id.tvStatus).text = string
    }

    /**
     * 有数据
     */
    private fun haveData() {
        mDataBinding.includeData.visibility = View.GONE
        mDataBinding.rvMsg.visibility = View.VISIBLE
    }

}
