/*
 * Drives the topic list screen: a paged, pull-to-refresh list of topics and a banner above it.
 * initView sends the first topic page and banner requests, then wires the adapter and the refresh
 * listeners. mPage is shared state: the listeners write it before each request, and success()
 * reads it to decide whether a page replaces or extends mList. failure() undoes the page step of a
 * failed load more. A tapped topic opens one of four screens chosen by its jump_type.
 */
package com.tool.audio.home.mvvm.view_model

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tool.audio.databinding.HomeFragmentTopicBinding
import com.tool.audio.framework.mvvmbase.BaseRecyclerViewAdapter
import com.tool.audio.framework.mvvmbase.BaseResponse
import com.tool.audio.framework.mvvmbase.BaseViewModel
import com.tool.audio.home.adapter.ImageAdapter
import com.tool.audio.home.adapter.TopicAdapter
import com.tool.audio.home.api.bean.BannerResponse
import com.tool.audio.home.api.bean.TopicResponse
import com.tool.audio.home.event.PauseAudioEvent
import com.tool.audio.home.mvvm.model.TopicListModel
import com.tool.audio.home.ui.AnswerQuestionsActivity
import com.tool.audio.home.ui.QuestionListActivity
import com.tool.audio.home.ui.TopicActivity
import com.tool.audio.mine.ui.VideoContentReadActivity
import com.tool.audio.tools.checkLogin
import com.tool.audio.tools.isFastClick
import com.tool.audio.tools.um.BO_FANG_HUA_TI
import com.tool.audio.tools.um.HUA_TI
import com.tool.audio.tools.um.UmStatistical
import com.youth.banner.Banner
import com.youth.banner.indicator.RoundLinesIndicator
import org.greenrobot.eventbus.EventBus

/**
 * 话题列表
 */
class TopicListViewModel : BaseViewModel<HomeFragmentTopicBinding>() {
    private lateinit var mTopicAdapter: TopicAdapter;
    private lateinit var mLayoutManager: LinearLayoutManager;
    private var mModel = TopicListModel(this);
    /**
     * Page last requested; the value 1 means the reply replaces the list.
     */
    private var mPage = 1;
    /**
     * Pages accumulate here; the adapter is handed this same list after every non-empty page.
     */
    private var mList: MutableList<TopicResponse.TopicDTO> = ArrayList();

    fun initView() {
        // Both replies arrive later in success(), under "getTopic" and "getBanner".
        mModel.getTopic(mPage);
        mModel.getBanner()
        mTopicAdapter = TopicAdapter(mContext);
        mLayoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        mDataBinding.rvTopic.layoutManager = mLayoutManager;
        mDataBinding.rvTopic.adapter = mTopicAdapter;
        mTopicAdapter.setOnItemClickListener(object :
            BaseRecyclerViewAdapter.OnItemClickListener<TopicResponse.TopicDTO> {
            override fun onItemClick(item: TopicResponse.TopicDTO, position: Int) {
                // Nothing happens on a tap unless isFastClick() returns true.
                if (isFastClick()) {
                    // Values 1 to 4 choose a destination; any other value does nothing.
                    when (item.jump_type) {
                        1 -> {//话题详情
                            // Branches 1, 3 and 4 post PauseAudioEvent before leaving; branch 2
                            // does not.
                            EventBus.getDefault().post(PauseAudioEvent())
                            val intent = Intent(mContext, TopicActivity::class.java);
                            intent.putExtra("TOPIC_ID", item.jump_id);
                            mContext.startActivity(intent);
                            //查看话题点击事件
                            UmStatistical.contentAgent(
                                HUA_TI,
                                "话题列表"
                            )
                        }
                        2 -> {//音频
                            // Opens the player with BO_FANG_HUA_TI as its TYPE extra.
                            val intent = Intent(mContext, VideoContentReadActivity::class.java)
                            intent.putExtra("KEY_AUDIO_ID", item.jump_id);
                            intent.putExtra(
                                "TYPE",
                                BO_FANG_HUA_TI
                            );
                            mContext.startActivity(intent);
                        }
                        3 -> {//题库列表
                            EventBus.getDefault().post(PauseAudioEvent())
                            val intent = Intent(mContext, QuestionListActivity::class.java)
                            mContext.startActivity(intent);
                        }
                        4 -> {//答题
                            // When checkLogin returns true, the tap ends without opening the
                            // answer page.
                            if (checkLogin(mContext, "话题列表")) {
                                return
                            }
                            EventBus.getDefault().post(PauseAudioEvent())
                            val intent = Intent(mContext, AnswerQuestionsActivity::class.java);
                            intent.putExtra("BANK_ID", item.jump_id);
                            intent.putExtra("TITLE", item.topic_name);
                            mContext.startActivity(intent);
                        }
                    }
                }
            }

        })
        mDataBinding.refreshLayout.setOnRefreshListener {
            // Resetting to page 1 makes success() clear mList before adding the fresh page.
            mPage = 1;
            mModel.getTopic(mPage);
        }
        mDataBinding.refreshLayout.setOnLoadMoreListener {
            // The page is advanced before the request is sent. If it returns an empty page, mPage
            // stays advanced; if it fails, failure() steps it back.
            mPage++;
            mModel.getTopic(mPage);
        }
    }

    override fun success(json: BaseResponse) {
        super.success(json)
        when (json.responseName) {
            "getTopic" -> {
                // Both indicators are stopped on every topic reply, including empty ones, so
                // whichever was spinning ends.
                mDataBinding.refreshLayout.finishRefresh();
                mDataBinding.refreshLayout.finishLoadMore();
                val content = (json as TopicResponse).content;
                // A null or empty page leaves mList and the adapter unchanged.
                if (content != null && content.size > 0) {
                    // Example with 20 topics per page: refresh gives mPage 1, so 20 items replace
                    // the list; load more gives page 2, so 20 are appended for 40 in total.
                    if (mPage == 1) {
                        mList.clear()
                    }
                    mList.addAll(content)
                    mTopicAdapter.setData(mList);
                }
            }
            "getBanner" -> {
                val content = (json as BannerResponse).content;
                if (content != null && content.size > 0) {
                    // Picture addresses are kept in response order; the adapter also receives the
                    // full banner content.
                    val imageList: MutableList<String> = ArrayList()
                    for (banner in content) {
                        imageList.add(banner.banner_pic);
                    }
                    (mDataBinding.banner as Banner<String, ImageAdapter>)
                        .addBannerLifecycleObserver(mContext as AppCompatActivity)
                        .setBannerRound(20f)
                        .setIndicator(RoundLinesIndicator(mContext))
                        .setAdapter(ImageAdapter(imageList, content, mContext));
                }
            }
        }
    }

    /**
     * Example: a failed load of page 3 sets mPage back to 2, so the next load more asks for 3
     * again. isLoading is read before finishLoadMore is called.
     */
    override fun failure(e: Throwable) {
        super.failure(e)
        // A failed load more gives its page back, so the next one asks for it again.
        if (mDataBinding.refreshLayout.isLoading) mPage--
        mDataBinding.refreshLayout.finishLoadMore()
    }
}
