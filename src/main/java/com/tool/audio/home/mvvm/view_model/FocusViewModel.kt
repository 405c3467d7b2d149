/*
 * Runs a vertically paged feed of audio cards. It asks FocusModel for pages, collects the results
 * in mFocusAudioList and passes that list to FocusAudioCardAdapter, whose setTimer starts the card
 * that is on screen. mCurrentPosition is moved by scroll snapping, by the adapter's next()
 * callback and by EventBus play-status events, and every card start reads it. mPage goes back to 1
 * on pull-to-refresh, refresh, login and logout events, and a page-1 response replaces the list
 * instead of appending to it. The lateinit fields are set only in initView, and onCleared
 * unregisters the EventBus subscriber and ends the read-time loop.
 */
package com.tool.audio.home.mvvm.view_model

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.tool.audio.R
import com.tool.audio.data.AudioItemData
import com.tool.audio.databinding.HomeFragmentFocusBinding
import com.tool.audio.framework.mvvmbase.BaseResponse
import com.tool.audio.framework.mvvmbase.BaseViewModel
import com.tool.audio.home.adapter.FocusAudioCardAdapter
import com.tool.audio.home.api.bean.AudioListResponse
import com.tool.audio.home.event.AudioProgressEvent
import com.tool.audio.home.event.PauseAudioEvent
import com.tool.audio.home.event.PlayStatusEvent
import com.tool.audio.home.event.RefreshDataEvent
import com.tool.audio.home.mvvm.model.FocusModel
import com.tool.audio.home.ui.FocusFragment
import com.tool.audio.home.ui.HomeFragment
import com.tool.audio.mine.event.LoginSuccessEvent
import com.tool.audio.mine.event.LogoutEvent
import com.tool.audio.tools.ToastUtils
import com.tool.audio.tools.eventBusRegister
import com.tool.audio.tools.eventBusUnRegister
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Works through three views of HomeFragmentFocusBinding: rvFocus holds the cards, refreshLayout
 * does pull-to-refresh, and includeData is the empty-state panel.
 */
class FocusViewModel : BaseViewModel<HomeFragmentFocusBinding>() {

    private lateinit var mFocusAdapter: FocusAudioCardAdapter

    private lateinit var mLayoutManager: LinearLayoutManager

    //当前位置
    private var mCurrentPosition: Int = 0

    /**
     * Used twice: to snap each scroll to a single card, and to find the settled card once
     * scrolling stops.
     */
    private lateinit var mSnapHelper: PagerSnapHelper

    /**
     * success below switches on responseName values that match the model calls made here.
     */
    private var mModel = FocusModel(this)
    /**
     * 1-based page number; success uses mPage == 1 to choose between replacing the list and
     * appending to it.
     */
    private var mPage = 1

    /**
     * The same list is handed to the adapter through setData, and mCurrentPosition indexes into
     * it.
     */
    private var mFocusAudioList: MutableList<AudioItemData> = mutableListOf()

    /**
     * Keeps the read-time loop running; onCleared sets it to false.
     */
    private var isLive = true

    fun initView() {
        isLive = true
        // The scope is not tied to the ViewModel, so only isLive stops this loop; while it runs,
        // FocusFragment.sReadTime goes up by one roughly each second.
        CoroutineScope(Dispatchers.IO).launch {
            while (isLive) {
                delay(1000)
                FocusFragment.sReadTime++

            }
        }
        // Asks for the page held in mPage, which is 1 on a fresh instance.
        mModel.getFocusContents(mPage)
        //注册EventBus
        eventBusRegister(this)

        mFocusAdapter = FocusAudioCardAdapter(mContext)
        mFocusAdapter.iAudioCardAdapter = object : FocusAudioCardAdapter.IAudioCardAdapter {
            /**
             * 下一首
             */
            override fun next() {
                CoroutineScope(Dispatchers.Main).launch {
                    // Moves one card forward; on the last card the position stays.
                    // mFocusAudioList[mCurrentPosition] is read only if a view exists at that
                    // position.
                    if (mCurrentPosition >= mFocusAudioList.size - 1) return@launch
                    mCurrentPosition++
                    mDataBinding.rvFocus.scrollToPosition(mCurrentPosition)

                    // The wait gives RecyclerView time to lay out the card it scrolled to, because
                    // findViewByPosition returns null for a position that has no laid-out view.
                    delay(500)
                    mLayoutManager.findViewByPosition(mCurrentPosition)?.let {
                        mFocusAdapter.setTimer(
                            mFocusAudioList[mCurrentPosition],
                            it,
                            mCurrentPosition
                        )
                    }
                }
            }

            /**
             * 不喜欢音源
             */
            override fun disLikeAudio(audioId: Int) {
                mModel.disLikeAudio(audioId)
            }

            /**
             * 关注/取消关注作者
             */
            override fun focusAuthor(authorId: Int, status: Int) {
                mModel.focusAuthor(authorId, status)
            }

            /**
             * 收藏/取消收藏音源
             */
            override fun collectAudio(audioId: Int, status: Int) {
                mModel.collectAudio(audioId, status)
            }
        }

        // Vertical and not reversed, so adapter index 0 is the top card.
        mLayoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)

        mDataBinding.rvFocus.layoutManager = mLayoutManager
        mDataBinding.rvFocus.adapter = mFocusAdapter

        //整页吸附滚动
        mSnapHelper = PagerSnapHelper()
        mSnapHelper.attachToRecyclerView(mDataBinding.rvFocus)
        mDataBinding.rvFocus.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Acts only once scrolling has fully stopped, so a card that is merely passed
                // during a fling is never started.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val findSnapView = mSnapHelper.findSnapView(mLayoutManager)
                    val childViewHolder = if (findSnapView != null) {
                        mDataBinding.rvFocus.getChildViewHolder(findSnapView)
                    } else null
                    if (childViewHolder is FocusAudioCardAdapter.ViewHolder) {
                        // findSnapView is non-null here, because a view holder was found only when
                        // it was non-null; the position may still be RecyclerView.NO_POSITION if
                        // the child is being removed, and such a snap is skipped.
                        val childAdapterPosition =
                            recyclerView.getChildAdapterPosition(findSnapView!!)
                        // Comparing with mCurrentPosition keeps a re-settle on the same card from
                        // restarting it.
                        if (childAdapterPosition != RecyclerView.NO_POSITION && mCurrentPosition != childAdapterPosition) {
                            mCurrentPosition = childAdapterPosition
                            mFocusAdapter.setTimer(
                                mFocusAudioList[mCurrentPosition],
                                childViewHolder.itemView,
                                childAdapterPosition
                            )

                            //接近列表末尾时加载下一页
                            if (mFocusAudioList.size - 3 <= mCurrentPosition) {
                                // Prefetch: with 10 items, settling on index 7, 8 or 9 asks for
                                // the next page, and every settle in that range moves mPage up by
                                // one.
                                mPage++
                                mModel.getFocusContents(mPage)
                            }
                        }
                    }
                }
            }
        })
        mDataBinding.refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Pull-to-refresh reloads from the first page; success clears the old list when
                // that page arrives.
                mPage = 1
                mModel.getFocusContents(mPage)
            }
        })
    }

    fun refreshFocus() {
        // The reload depends on FocusFragment.isFocusChange, which is not reset here.
        if (FocusFragment.isFocusChange) {
            mPage = 1
            mModel.getFocusContents(1)
        }
    }

    /**
     * Shared path for moves caused by events; it uses the same 500 ms wait as next() before
     * starting the card at mCurrentPosition.
     */
    private fun scrollToPosition() {
        CoroutineScope(Dispatchers.Main).launch {
            mDataBinding.rvFocus.scrollToPosition(mCurrentPosition)

            delay(500)
            mLayoutManager.findViewByPosition(mCurrentPosition)?.let {
                mFocusAdapter.setTimer(mFocusAudioList[mCurrentPosition], it, mCurrentPosition)
            }
        }
    }

    //上一首/下一首/播放
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlayStatusEvent(playStatusEvent: PlayStatusEvent) {
        // Events are handled only when HomeFragment.sPageType is 0. Status 0 means previous, 1
        // means next and 2 means play.
        if (HomeFragment.sPageType == 0) {
            when (playStatusEvent.status) {
                0 -> {
                    // On the first card, previous does nothing.
                    if (mCurrentPosition != 0) {
                        mCurrentPosition--
                        scrollToPosition()
                    }
                }
                1 -> {
                    //已是最后一首时回到第一首
                    if (mCurrentPosition >= mFocusAdapter.dataList.size - 1) {
                        // Wraps around: with 5 cards in adapter.dataList and index 4 current, next
                        // returns to index 0.
                        mCurrentPosition = 0
                        scrollToPosition()
                    } else {
                        mCurrentPosition++
                        scrollToPosition()
                    }
                }
                2 -> {
                    // Play only touches the adapter; the position and scroll stay as they are.
                    mFocusAdapter.play()
                }
            }
        }

    }

    //刷新数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshDataEvent(refreshDataEvent: RefreshDataEvent) {
        // Like pull-to-refresh, this reloads from page 1.
        mPage = 1
        mModel.getFocusContents(mPage)
    }

    //登录成功
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccessEvent(loginSuccessEvent: LoginSuccessEvent) {
        // After login the feed reloads from page 1.
        mPage = 1
        mModel.getFocusContents(mPage)
    }

    //音频加载进度
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAudioProgressEvent(audioProgressEvent: AudioProgressEvent) {
        val progress = audioProgressEvent.progress
        // The load progress is passed unchanged to the adapter.
        mFocusAdapter.setProgress(progress)
    }

    /**
     * 退出登录
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogoutEvent(logoutEvent: LogoutEvent) {
        // After logout the feed reloads from page 1.
        mPage = 1
        mModel.getFocusContents(mPage)
    }

    //关闭音源播放
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPauseAudioEvent(pauseAudioEvent: PauseAudioEvent) {
        // Stops playback through the adapter without changing position or data.
        mFocusAdapter.stopMediaManager()
    }

    override fun success(json: BaseResponse) {
        // The base class handles the response before the switch on responseName runs.
        super.success(json)
        when (json.responseName) {
            "getFocusContents" -> {
                // Both indicators are finished, so whichever one the request started is closed.
                mDataBinding.refreshLayout.finishRefresh()
                mDataBinding.refreshLayout.finishLoadMore()
                val data = (json as AudioListResponse).content
                // An empty later page leaves the list as it is; only an empty first page shows the
                // placeholder.
                if (data == null || data.isEmpty()) {
                    //无数据
                    if (mPage == 1) noData(
                        "暂无内容",
                        R.drawable.hint_no_data_withdraw
                    )
                } else {
                    // On the first page the list is reset and the view returns to the top before
                    // the new data is added.
                    if (mPage == 1) {
                        mFocusAudioList.clear()
                        mFocusAdapter.isFirst = true
                        // A card settled before the reload must not load over the new first card.
                        mFocusAdapter.mTimer.cancel()
                        mCurrentPosition = 0
                        mDataBinding.rvFocus.scrollToPosition(0)
                    }
                    // The whole list, not just the new page, goes to setData.
                    mFocusAudioList.addAll(data)
                    mFocusAdapter.setData(mFocusAudioList)
                    haveData()
                }
            }
            "disLikeAudio" -> {
                ToastUtils.showToast("操作成功")
            }
            "focusAuthor" -> {
                // No arguments are passed, so the authorId and status given to focusAuthor do not
                // reach this call.
                mFocusAdapter.setFocusStatus()
            }
            "collectAudio" -> {
                // Like setFocusStatus, this call gets no id or status from the request.
                mFocusAdapter.setCollectAudioStatus()
            }
            else -> {

            }
        }
    }

    /**
     * Passes straight through to the adapter.
     */
    fun setBtnPlay() {
        mFocusAdapter.setBtnPlay()
    }

    /**
     * Hides the list and fills the includeData panel with the given image and text.
     */
    private fun noData(string: String, imgId: Int) {
        mDataBinding.rvFocus.visibility = View.GONE
        mDataBinding.includeData.visibility = View.VISIBLE
        mDataBinding.includeData.findViewById<ImageView>(R.id.ivStatus).setImageResource(imgId)
        mDataBinding.includeData.findViewById<TextView>(R.id.tvStatus).setText(string)
    }

    /**
     * The reverse of noData: the list is shown and the placeholder hidden.
     */
    private fun haveData() {
        mDataBinding.includeData.visibility = View.GONE
        mDataBinding.rvFocus.visibility = View.VISIBLE

    }

    /**
     * Passes straight through to the adapter.
     */
    fun seekAudio() {
        mFocusAdapter.seekAudio()
    }

    override fun onCleared() {
        super.onCleared()
        //反注册EventBus
        eventBusUnRegister(this)
        // The loop notices this only after its current one-second delay ends.
        isLive = false
    }
}
