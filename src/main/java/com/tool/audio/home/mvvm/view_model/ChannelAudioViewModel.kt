/*
 * Runs a vertical, one-card-at-a-time feed of a channel's audio items. It loads pages through the
 * model, shows them in a RecyclerView snapped by PagerSnapHelper, and handles server replies in
 * success by responseName. initView must run first: it starts a per-second counter, requests page
 * 1, registers for events, then builds the adapter, layout manager and scroll listener the other
 * methods use. mCurrentPosition tracks the settled card, and mPage decides whether a reply
 * replaces or extends mChannelAudioList. onCleared unregisters and stops the counter.
 */
package com.tool.audio.home.mvvm.view_model

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.tool.audio.data.AudioItemData
import com.tool.audio.databinding.HomeFragmentChannelAudioBinding
import com.tool.audio.framework.mvvmbase.BaseResponse
import com.tool.audio.framework.mvvmbase.BaseViewModel
import com.tool.audio.home.adapter.ChannelAudioCardAdapter
import com.tool.audio.home.api.bean.AudioListResponse
import com.tool.audio.home.event.AudioProgressEvent
import com.tool.audio.home.event.PauseAudioEvent
import com.tool.audio.home.mvvm.model.ChannelAudioModel
import com.tool.audio.home.ui.ChannelActivity
import com.tool.audio.home.ui.ChannelAudioFragment
import com.tool.audio.tools.ToastUtils
import com.tool.audio.tools.eventBusRegister
import com.tool.audio.tools.eventBusUnRegister
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChannelAudioViewModel : BaseViewModel<HomeFragmentChannelAudioBinding>() {

    /**
     * Sent with every list request and handed to the adapter when initView creates it, so it must
     * be set before initView.
     */
    private var channelId = 0

    var mModel = ChannelAudioModel(this)

    lateinit var mChannelAudioCardAdapter: ChannelAudioCardAdapter

    /**
     * Holds every loaded item in adapter order, so an adapter position indexes straight into it.
     */
    var mChannelAudioList = mutableListOf<AudioItemData>()

    /**
     * The page most recently requested; 1 means the next list reply replaces the list instead of
     * extending it.
     */
    private var mPage = 1

    /**
     * Index of the card currently settled in view; it starts at 0, the first card.
     */
    var mCurrentPosition = 0

    private lateinit var mSnapHelper: PagerSnapHelper

    lateinit var mLayoutManager: LinearLayoutManager

    /**
     * Keeps the counter loop in initView running; onCleared sets it false and the loop ends after
     * its current one-second wait.
     */
    private var isLive = true

    fun getChannelId(): Int {
        return channelId
    }

    fun setChannelId(value: Int) {
        channelId = value
    }

    fun initView() {
        isLive = true
        // 协程阅读时长
        CoroutineScope(Dispatchers.IO).launch {
            while (isLive) {
                delay(1000)
                ChannelAudioFragment.sReadTime++
            }
        }
        mModel.getChannelAudioList(mPage, channelId)
        // Registration happens before the adapter is assigned. An event delivered
        // before then would reach the lateinit mChannelAudioCardAdapter while it is still
        // uninitialized.
        eventBusRegister(this)
        mChannelAudioCardAdapter = ChannelAudioCardAdapter(mContext, channelId)
        // The adapter calls back here: next moves to the following card, and the other three
        // forward to the model, whose replies come back through success.
        mChannelAudioCardAdapter.iAudioCardAdapter = object : ChannelAudioCardAdapter.IAudioCardAdapter {
            override fun next() {
                CoroutineScope(Dispatchers.Main).launch {
                    // On the last loaded card the position stays.
                    if (mCurrentPosition >= mChannelAudioList.size - 1) return@launch
                    mCurrentPosition += 1
                    mDataBinding.rvChannel.scrollToPosition(mCurrentPosition)
                    // The wait gives the RecyclerView time to lay out the card scrolled to; if
                    // findViewByPosition still returns null, no timer is started for it.
                    delay(500)
                    mLayoutManager.findViewByPosition(mCurrentPosition)?.let {
                        mChannelAudioCardAdapter.setTimer(mChannelAudioList[mCurrentPosition], it)
                    }
                }
            }

            override fun disLikeAudio(audioId: Int) {
                mModel.disLikeAudio(audioId)
            }

            override fun focusAuthor(authorId: Int, status: Int) {
                mModel.focusAuthor(authorId, status)
            }

            override fun collectAudio(audioId: Int, status: Int) {
                mModel.collectAudio(audioId, status)
            }
        }
        mLayoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        mDataBinding.rvChannel.layoutManager = mLayoutManager
        mDataBinding.rvChannel.adapter = mChannelAudioCardAdapter
        // Snapping settles each fling on exactly one card, so findSnapView below returns the
        // single card in view.
        mSnapHelper = PagerSnapHelper()
        mSnapHelper.attachToRecyclerView(mDataBinding.rvChannel)
        mDataBinding.rvChannel.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val snapView = mSnapHelper.findSnapView(mLayoutManager)
                    val viewHolder = snapView?.let { mDataBinding.rvChannel.getChildViewHolder(it) }
                    if (viewHolder != null && viewHolder is ChannelAudioCardAdapter.ViewHolder) {
                        val position = recyclerView.getChildAdapterPosition(snapView!!) //通过上面获取到的View，拿到position
                        // Scroll-idle events also fire when the card has not changed, so this
                        // early return stops the timer from being restarted on the same card,
                        // and skips a child being removed (no position).
                        if (mCurrentPosition == position || position == RecyclerView.NO_POSITION) {
                            return
                        }
                        mCurrentPosition = position
                        mChannelAudioCardAdapter.setTimer(mChannelAudioList[mCurrentPosition], viewHolder.itemView)
                        // Prefetch rule: with 10 items loaded, settling on position 7, 8 or 9 (10
                        // - 3 = 7) requests the next page.
                        if (mChannelAudioList.size - 3 <= mCurrentPosition) {
                            mPage += 1
                            mModel.getChannelAudioList(mPage, getChannelId())
                        }
                    }
                }
            }
        })
        // Pull-to-refresh starts again at page 1, so its reply clears and rebuilds the list in
        // success.
        mDataBinding.refreshLayout.setOnRefreshListener {
            mPage = 1
            mModel.getChannelAudioList(mPage, getChannelId())
        }
    }

    fun setBtnPlay() {
        mChannelAudioCardAdapter.setBtnPlay()
    }

    /**
     * Player progress events are handled on the main thread because the adapter updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAudioProgressEvent(audioProgressEvent: AudioProgressEvent) {
        val progress = audioProgressEvent.progress
        mChannelAudioCardAdapter.setProgress(progress)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPauseAudioEvent(pauseAudioEvent: PauseAudioEvent) {
        mChannelAudioCardAdapter.stopMediaManager()
    }

    /**
     * Dispatches each model reply by responseName; names not listed are ignored here after the
     * base handling.
     */
    override fun success(json: BaseResponse) {
        super.success(json)
        when (json.responseName) {
            "getChannelAudioList" -> {
                // Both indicators are stopped because this reply may answer either a refresh or a
                // page load.
                mDataBinding.refreshLayout.finishRefresh()
                mDataBinding.refreshLayout.finishLoadMore()
                val response = json as AudioListResponse
                // An empty first page shows the placeholder; an empty later page leaves the
                // current list and cards as they are.
                if (response.content.isNullOrEmpty()) {
                    if (mPage == 1) {
                        noData("暂无内容", com.tool.audio.R.drawable.hint_no_data_withdraw)
                    }
                } else {
                    // A new first page, from refresh, dislike or start, replaces the list instead
                    // of adding to it. isFirst = true marks the data as a fresh start for the
                    // adapter.
                    if (mPage == 1) {
                        mChannelAudioList.clear()
                        mChannelAudioCardAdapter.isFirst = true
                        // A card settled before the reload must not load over the new first card.
                        mChannelAudioCardAdapter.mTimer.cancel()
                        mCurrentPosition = 0
                    }
                    mChannelAudioList.addAll(response.content)
                    // The adapter receives the whole accumulated list each time, not just the new
                    // page.
                    mChannelAudioCardAdapter.setData(mChannelAudioList)
                    haveData()
                }
            }
            "disLikeAudio" -> {
                ToastUtils.showToast("操作成功")
                // After a dislike the feed is reloaded from page 1, so the reply replaces the list
                // with fresh server data.
                mPage = 1
                mModel.getChannelAudioList(1, channelId)
            }
            "focusAuthor" -> {
                // Follow and collect replies only tell the adapter to flip its own stored status.
                mChannelAudioCardAdapter.setFocusStatus()
            }
            "collectAudio" -> {
                mChannelAudioCardAdapter.setCollectAudioStatus()
            }
        }
    }

    /**
     * Hides the list and fills the shared placeholder layout with the given image and message.
     */
    private fun noData(string: String, imgId: Int) {
        mDataBinding.rvChannel.visibility = View.GONE
        mDataBinding.includeData.visibility = View.VISIBLE
        mDataBinding.includeData.findViewById<ImageView>(com.tool.audio.R.id.ivStatus)
            .setImageResource(imgId)
        mDataBinding.includeData.findViewById<TextView>(com.tool.audio.R.id.tvStatus).text =
            string
    }

    /**
     * Reverses noData: hides the placeholder and shows the list again.
     */
    private fun haveData() {
        mDataBinding.includeData.visibility = View.GONE
        mDataBinding.rvChannel.visibility = View.VISIBLE
    }

    /**
     * Applies the follow and unfollow ids collected in ChannelActivity to the adapter's items by
     * matching author_id. Unfollows run second, so an author in both lists ends with status 0.
     */
    fun loadAudio() {
        if (!ChannelActivity.sChannelFocusList.isNullOrEmpty()) {
            for (id in ChannelActivity.sChannelFocusList) {
                for (item in mChannelAudioCardAdapter.dataList) {
                    if (id.toInt() == item.author_id.toInt()) {
                        item.author_follow_status = 1
                    }
                }
            }
        }
        if (!ChannelActivity.sChannelUnFocusList.isNullOrEmpty()) {
            for (id in ChannelActivity.sChannelUnFocusList) {
                for (item in mChannelAudioCardAdapter.dataList) {
                    if (id.toInt() == item.author_id.toInt()) {
                        item.author_follow_status = 0
                    }
                }
            }
        }
        // A full refresh is used because any row may hold a changed author, then the adapter
        // reloads its audio.
        mChannelAudioCardAdapter.notifyDataSetChanged()
        mChannelAudioCardAdapter.loadAudio()
    }

    /**
     * Unregisters from events and ends the counter loop when the ViewModel is destroyed.
     */
    override fun onCleared() {
        super.onCleared()
        eventBusUnRegister(this)
        isLive = false
    }

}
