/*
 * Shows channels in a three-column grid with pull-to-refresh and load-more paging, built on
 * ChannelModel. initView wires the adapter and listeners and requests page 1. success is where
 * replies arrive, so initView must run before any reply comes back. mList accumulates every loaded
 * page, and a tap passes that whole list to ChannelActivity with the tapped index.
 */
package com.tool.audio.home.mvvm.view_model

import android.content.Intent
import androidx.recyclerview.widget.GridLayoutManager
import com.tool.audio.databinding.HomeFragmentChannelBinding
import com.tool.audio.framework.mvvmbase.BaseRecyclerViewAdapter
import com.tool.audio.framework.mvvmbase.BaseResponse
import com.tool.audio.framework.mvvmbase.BaseViewModel
import com.tool.audio.home.adapter.ChannelAdapter
import com.tool.audio.home.api.bean.ChannelResponse
import com.tool.audio.home.event.PauseAudioEvent
import com.tool.audio.home.mvvm.model.ChannelModel
import com.tool.audio.home.ui.ChannelActivity
import org.greenrobot.eventbus.EventBus

/**
 * 频道列表: paged channel names; a tap opens ChannelActivity on that channel, with every loaded
 * channel as its pages.
 */
class ChannelViewModel : BaseViewModel<HomeFragmentChannelBinding>() {
    /**
     * The view model passes itself as the IBaseNetworkCallback, so the model's replies come back
     * through success here.
     */
    private val mModel = ChannelModel(this)
    /**
     * lateinit: only initView creates the adapter, and success uses it, so a reply before initView
     * would throw.
     */
    private lateinit var mChannelAdapter: ChannelAdapter
    /**
     * Holds every channel loaded so far. A page-1 reply clears it, and later pages append to it.
     */
    private val mList: MutableList<ChannelResponse.ChannelDTO> = ArrayList()
    /**
     * The page to request next, starting at 1. Load-more increments it and refresh resets it.
     */
    private var mPage = 1

    fun initView() {
        mChannelAdapter = ChannelAdapter(mContext)
        mChannelAdapter.setOnItemClickListener(object :
            BaseRecyclerViewAdapter.OnItemClickListener<ChannelResponse.ChannelDTO> {
            override fun onItemClick(item: ChannelResponse.ChannelDTO, position: Int) {
                // Posted before ChannelActivity opens, so any playing feed pauses first.
                EventBus.getDefault().post(PauseAudioEvent())
                val intent = Intent(mContext, ChannelActivity::class.java)
                // The ids and names are parallel arrays built from the same mList, so equal
                // indexes describe the same channel.
                intent.putExtra("CHANNEL_IDS", mList.map { it.id }.toIntArray())
                // A null name becomes "", which keeps the arrays the same length.
                intent.putExtra("CHANNEL_NAMES", mList.map { it.name ?: "" }.toTypedArray())
                // The index into those arrays: with three channels loaded, tapping the second
                // sends POSITION 1.
                intent.putExtra("POSITION", position)
                mContext.startActivity(intent)
            }
        })
        // Three columns per row.
        mDataBinding.rvChannel.layoutManager = GridLayoutManager(mContext, 3)
        mDataBinding.rvChannel.adapter = mChannelAdapter
        mDataBinding.refreshLayout.setOnRefreshListener {
            // Resetting to 1 makes the reply clear mList instead of appending to it.
            mPage = 1
            mModel.getChannelList(mPage)
        }
        mDataBinding.refreshLayout.setOnLoadMoreListener {
            // The page is incremented before the request, so the call asks for the next page.
            mPage++
            mModel.getChannelList(mPage)
        }
        mModel.getChannelList(mPage)
    }

    override fun success(json: BaseResponse) {
        super.success(json)
        // Only the "getChannelList" tag is handled here; any other tag is ignored after the base
        // handling.
        when (json.responseName) {
            "getChannelList" -> {
                // Both indicators are stopped, whichever gesture started the load, and even if the
                // page turns out empty.
                mDataBinding.refreshLayout.finishRefresh()
                mDataBinding.refreshLayout.finishLoadMore()
                val content = (json as ChannelResponse).content
                // A null or empty page leaves mList and the grid unchanged, so an empty last page
                // adds nothing.
                if (!content.isNullOrEmpty()) {
                    // mPage == 1 marks a first load or a refresh, so the old list is replaced
                    // rather than extended.
                    if (mPage == 1) mList.clear()
                    mList.addAll(content)
                    // The whole accumulated list goes to the adapter on each page, not just the
                    // new items.
                    mChannelAdapter.setData(mList)
                }
            }
        }
    }
}
