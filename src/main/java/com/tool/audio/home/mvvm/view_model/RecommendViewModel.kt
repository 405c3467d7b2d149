/*
 * Drives a vertically paged feed of recommended audio cards, where one card at a time settles on
 * screen and is tracked as the current card. initView must run before anything else, because it
 * starts the first page request, registers for EventBus events and builds the adapter, layout
 * manager and snap helper that the other methods use. Page requests go through mModel, and each
 * response returns to success by responseName, which replaces or extends mRecommendList and hands
 * it to the adapter. mCurrentPosition is shared by the scroll listener, the card callbacks,
 * play-status events and scrollToPosition. Follow changes made elsewhere arrive through static
 * lists on RecommendFragment and FocusFragment, which updateData and seekAudio apply and then
 * clear.
 */
package com.tool.audio.home.mvvm.view_model

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.tool.audio.R
import com.tool.audio.data.AudioItemData
import com.tool.audio.databinding.HomeFragmentRecommendBinding
import com.tool.audio.framework.mvvmbase.BaseResponse
import com.tool.audio.framework.mvvmbase.BaseViewModel
import com.tool.audio.framework.view.loading.Loading
import com.tool.audio.home.adapter.RecommendAudioCardAdapter
import com.tool.audio.home.api.bean.AudioRecommendResponse
import com.tool.audio.home.event.AudioProgressEvent
import com.tool.audio.home.event.PauseAudioEvent
import com.tool.audio.home.event.PlayStatusEvent
import com.tool.audio.home.event.RefreshDataEvent
import com.tool.audio.home.mvvm.model.RecommendModel
import com.tool.audio.home.ui.FocusFragment
import com.tool.audio.home.ui.HomeFragment
import com.tool.audio.home.ui.RecommendFragment
import com.tool.audio.mine.event.LoginSuccessEvent
import com.tool.audio.mine.event.LogoutEvent
import com.tool.audio.tools.eventBusRegister
import com.tool.audio.tools.eventBusUnRegister
import com.tool.audio.tools.ToastUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RecommendViewModel : BaseViewModel<HomeFragmentRecommendBinding>() {
    /**
     * The model is given this view model, and its results come back through success with a
     * responseName that identifies the request.
     */
    private var mModel: RecommendModel = RecommendModel(this)
    /**
     * This is the page last requested. success checks the value it holds when the response
     * arrives, and a value of 1 there means the list is replaced rather than appended.
     */
    private var mPage = 1
    /**
     * This is the list passed to the adapter, so its indexes are the adapter positions used with
     * setTimer.
     */
    private var mRecommendList = mutableListOf<AudioItemData>()
    private var mCurrentPosition = 0
    private lateinit var mRecommendAdapter: RecommendAudioCardAdapter
    private lateinit var mLayoutManager: LinearLayoutManager
    private lateinit var mSnapHelper: PagerSnapHelper
    /**
     * This is the loop flag for the seconds counter, and onCleared sets it to false.
     */
    private var isLive = true
    fun initView() {
        Loading.show(mContext)
        mModel.audioRecommend(mPage)
        isLive = true
        // Counts the seconds spent while this view model is alive
        CoroutineScope(Dispatchers.IO).launch {
            // The flag is checked once per second, so after onCleared the loop can run for up to
            // one more second.
            while (isLive) {
                delay(1000)
                RecommendFragment.sReadTime++
            }
        }
        // Registration happens here, so the @Subscribe handlers below only fire after initView,
        // and they keep firing until onCleared unregisters them.
        eventBusRegister(this)
        mRecommendAdapter = RecommendAudioCardAdapter(mContext)
        // Card buttons call back into this object: next moves to the following card, and the other
        // three forward to the model, whose results return in success.
        mRecommendAdapter.iAudioCardAdapter = object : RecommendAudioCardAdapter.IAudioCardAdapter {
            override fun next() {
                // On the last card the position stays.
                if (mCurrentPosition >= mRecommendList.size - 1) return
                mCurrentPosition++
                scrollToPosition()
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
        mDataBinding.rvRecommend.layoutManager = mLayoutManager
        mDataBinding.rvRecommend.adapter = mRecommendAdapter
        // PagerSnapHelper makes each fling settle on exactly one card, so findSnapView below
        // returns the card that is shown.
        mSnapHelper = PagerSnapHelper()
        mSnapHelper.attachToRecyclerView(mDataBinding.rvRecommend)
        mDataBinding.rvRecommend.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Only the settled state matters; dragging and settling states are ignored.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val snapView = mSnapHelper.findSnapView(mLayoutManager)
                    val viewHolder = (snapView?.run {
                        mDataBinding.rvRecommend.getChildViewHolder(snapView)
                    } ?: run {
                        null
                    })
                    snapView?.let {
                        viewHolder?.let {
                            if (it is RecommendAudioCardAdapter.ViewHolder) {
                                val position = recyclerView.getChildAdapterPosition(snapView)
                                // Snapping back onto the card that was already current returns
                                // early, so its timer is not restarted; so does a child being
                                // removed (no position).
                                if (mCurrentPosition == position || position == RecyclerView.NO_POSITION) {
                                    return
                                }
                                mCurrentPosition = position
                                mRecommendAdapter.setTimer(mRecommendList[mCurrentPosition], it.itemView, mCurrentPosition)
                                // Prefetch starts near the end of the list. With 10 cards,
                                // settling on index 7, 8 or 9 increments mPage and requests the
                                // next page.
                                if (mRecommendList.size - 3 <= mCurrentPosition) {
                                    mModel.audioRecommend(++mPage)
                                }
                            }
                        }
                    }
                }
            }
        })
        // Pull-to-refresh sets mPage to 1 inside also, before the value 1 is passed to the
        // request, so success treats the response as a replacement.
        mDataBinding.refreshLayout.setOnRefreshListener {
            mModel.audioRecommend(1.also {
                mPage = it
            })
        }
    }

    /**
     * Pending follow changes are applied before the adapter updates its play button.
     */
    fun setBtnPlay() {
        updateData()
        mRecommendAdapter.setBtnPlay()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccessEvent(loginSuccessEvent: LoginSuccessEvent) {
        // A login, a logout or a RefreshDataEvent resets to page 1, so the next success replaces
        // the whole feed.
        mPage = 1
        mModel.audioRecommend(mPage)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogoutEvent(logoutEvent: LogoutEvent) {
        mPage = 1
        mModel.audioRecommend(mPage)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAudioProgressEvent(audioProgressEvent: AudioProgressEvent) {
        val progress = audioProgressEvent.progress
        mRecommendAdapter.setProgress(progress)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPauseAudioEvent(pauseAudioEvent: PauseAudioEvent) {
        mRecommendAdapter.stopMediaManager()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshDataEvent(refreshDataEvent: RefreshDataEvent) {
        mPage = 1
        mModel.audioRecommend(mPage)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlayStatusEvent(playStatusEvent: PlayStatusEvent) {
        // Events are acted on only when HomeFragment.sPageType is 1. Status 0 moves back one card
        // and does nothing on the first card. Status 1 moves forward and wraps to the first card
        // after the last, so with 5 cards at index 4 it goes to index 0. Status 2 asks the adapter
        // to play.
        when (HomeFragment.sPageType) {
            1 -> {
                when (playStatusEvent.status) {
                    0 -> {
                        if (mCurrentPosition != 0) {
                            mCurrentPosition--
                            scrollToPosition()
                        }
                    }
                    1 -> {
                        if (mCurrentPosition >= mRecommendAdapter.getDataList().size - 1) {
                            mCurrentPosition = 0
                            scrollToPosition()
                        } else {
                            mCurrentPosition++
                            scrollToPosition()
                        }
                    }
                    2 -> {
                        mRecommendAdapter.play()
                    }
                }
            }
        }

    }

    /**
     * This jumps without animation and then waits 500 ms so the target card can be laid out before
     * findViewByPosition runs. If the view is still absent, no timer starts. mCurrentPosition is
     * read again after the delay, so a change made during the wait uses the newer value.
     */
    private fun scrollToPosition() {
        CoroutineScope(Dispatchers.Main).launch {
            mDataBinding.rvRecommend.scrollToPosition(mCurrentPosition)
            delay(500)
            val view = mLayoutManager.findViewByPosition(mCurrentPosition)
            if (view != null) {
                mRecommendAdapter.setTimer(mRecommendList[mCurrentPosition], view, mCurrentPosition)
            }
        }
    }

    /**
     * Responses are told apart by responseName. Each branch is for one model request, and unknown
     * names are ignored.
     */
    override fun success(json: BaseResponse) {
        super.success(json)
        when (json.responseName) {
            "audioRecommend" -> {
                // Both the refresh indicator and the load-more indicator are stopped whatever the
                // content of the response.
                mDataBinding.refreshLayout.finishRefresh()
                mDataBinding.refreshLayout.finishLoadMore()
                val audioRecommendResponse = json as AudioRecommendResponse
                // An empty result on page 1 shows the empty-state view. On later pages it leaves
                // the current list as it is.
                if (audioRecommendResponse.content.isNullOrEmpty()) {
                    if (mPage == 1) {
                        noData("暂无内容", R.drawable.hint_no_data_withdraw)
                    }
                } else {
                    // On page 1 the list is cleared, the adapter is flagged with isFirst, and the
                    // position goes back to the top, so the new first card becomes current.
                    if (mPage == 1) {
                        mRecommendList.clear()
                        mRecommendAdapter.isFirst = true
                        // A card settled before the reload must not load over the new first card.
                        mRecommendAdapter.mTimer.cancel()
                        mCurrentPosition = 0
                        mDataBinding.rvRecommend.scrollToPosition(0)
                    }
                    audioRecommendResponse.content?.let {
                        mRecommendList.addAll(it)
                    }
                    // The whole accumulated list is handed over on every page, not only the new
                    // items.
                    mRecommendAdapter.setData(mRecommendList)
                    haveData()
                }
            }
            "disLikeAudio" -> {
                // A successful dislike reloads the feed from page 1.
                ToastUtils.showToast("操作成功")
                mPage = 1
                mModel.audioRecommend(1)
            }
            "focusAuthor" -> {
                // The adapter updates its own card state here, and no field of the response is
                // read.
                mRecommendAdapter.setFocusStatus()
            }
            "collectAudio" -> {
                mRecommendAdapter.setCollectAudioStatus()
            }
        }
    }

    /**
     * Hides the card list and fills the shared status layout with the given image and text.
     */
    private fun noData(string: String, imgId: Int) {
        mDataBinding.rvRecommend.visibility = View.GONE
        mDataBinding.includeData.visibility = View.VISIBLE
        mDataBinding.includeData.findViewById<ImageView>(R.id.ivStatus).setImageResource(imgId)
        mDataBinding.includeData.findViewById<TextView>(R.id.tvStatus).text = string
    }

    /**
     * Restores the card list and hides the status layout. It is called on every non-empty page.
     */
    private fun haveData() {
        mDataBinding.includeData.visibility = View.GONE
        mDataBinding.rvRecommend.visibility = View.VISIBLE
    }

    /**
     * If RecommendFragment.isDataUpdate is set, the feed is reloaded from page 1 and the flag is
     * cleared. Otherwise, authors unfollowed elsewhere are marked with status 0, pending lists are
     * applied, and the adapter seeks.
     */
    fun seekAudio() {
        if (RecommendFragment.isDataUpdate) {
            mPage = 1
            mModel.audioRecommend(1)
            RecommendFragment.isDataUpdate = false
        } else {
            if (!FocusFragment.sCancelFocusList.isNullOrEmpty()) {
                for (t in FocusFragment.sCancelFocusList) {
                    val authorId = t.toInt()
                    for (recommendData in mRecommendAdapter.getDataList()) {
                        if (authorId == (recommendData.author_id).toInt()) {
                            recommendData.author_follow_status = 0
                        }
                    }
                }
                // The list is cleared after it is applied, so each unfollow is applied only once.
                FocusFragment.sCancelFocusList.clear()
                mRecommendAdapter.notifyDataSetChanged()
            }
            updateData()
            mRecommendAdapter.seekAudio()
        }
    }

    /**
     * Unfollows are applied before follows, so an author found in both lists ends with
     * author_follow_status 1. Each list is cleared after it is applied, and the adapter is
     * refreshed only when a list was non-empty.
     */
    private fun updateData() {
        if (!RecommendFragment.sCancelFocusList.isNullOrEmpty()) {
            for (t in RecommendFragment.sCancelFocusList) {
                val authorId = t.toInt()
                for (recommendData in mRecommendAdapter.getDataList()) {
                    if (authorId == (recommendData.author_id).toInt()) {
                        recommendData.author_follow_status = 0
                    }
                }
            }
            RecommendFragment.sCancelFocusList.clear()
            mRecommendAdapter.notifyDataSetChanged()
        }

        if (!RecommendFragment.sFocusList.isNullOrEmpty()) {
            for (t in RecommendFragment.sFocusList) {
                val authorId = t.toInt()
                for (recommendData in mRecommendAdapter.getDataList()) {
                    if (authorId == (recommendData.author_id).toInt()) {
                        recommendData.author_follow_status = 1
                    }
                }
            }
            RecommendFragment.sFocusList.clear()
            mRecommendAdapter.notifyDataSetChanged()
        }
    }


    /**
     * Unregisters from EventBus and stops the seconds loop started in initView.
     */
    override fun onCleared() {
        super.onCleared()
        eventBusUnRegister(this)
        isLive = false
    }
}
