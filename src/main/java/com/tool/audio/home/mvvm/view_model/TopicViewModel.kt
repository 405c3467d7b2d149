/*
 * Shows one topic's details: a header with its name, audio count and heat, and a paged list of its
 * audio items. initView sends the header request once and the first list page, using topicId for
 * both. Refresh and load more then reuse the mPage scheme: page 1 replaces mList, later pages
 * append, and a failed load more steps mPage back. Tapping an item opens the player for that audio
 * id.
 */
package com.tool.audio.home.mvvm.view_model

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.tool.audio.data.AudioItemData
import com.tool.audio.databinding.ActivityTopicBinding
import com.tool.audio.framework.mvvmbase.BaseRecyclerViewAdapter
import com.tool.audio.framework.mvvmbase.BaseResponse
import com.tool.audio.framework.mvvmbase.BaseViewModel
import com.tool.audio.home.adapter.TopicAudioAdapter
import com.tool.audio.home.api.bean.AudioListResponse
import com.tool.audio.home.api.bean.TopicInfoResponse
import com.tool.audio.home.mvvm.model.TopicModel
import com.tool.audio.mine.ui.VideoContentReadActivity
import com.tool.audio.tools.um.BO_FANG_HUA_TI

/**
 * 话题详情
 */
class TopicViewModel : BaseViewModel<ActivityTopicBinding>() {
    private lateinit var mTopicAudioAdapter: TopicAudioAdapter;
    /**
     * Holds every loaded page; the adapter is handed this same list after each non-empty reply.
     */
    private var mList: MutableList<AudioItemData> = ArrayList();
    private var mModel: TopicModel = TopicModel(this);
    private var mPage = 1;
    /**
     * Must be set by the host before initView, because both initial requests read it; otherwise 0
     * is sent.
     */
    var topicId = 0;//话题id

    fun initView() {
        //话题音频列表适配器
        mTopicAudioAdapter = TopicAudioAdapter(mContext)
        mTopicAudioAdapter.setOnItemClickListener(object :
            BaseRecyclerViewAdapter.OnItemClickListener<AudioItemData> {
            override fun onItemClick(item: AudioItemData, position: Int) {
                //跳转播放页
                val intent = Intent(mContext, VideoContentReadActivity::class.java);
                // The audio id is passed as an Int, with BO_FANG_HUA_TI as the TYPE extra.
                intent.putExtra("KEY_AUDIO_ID", item.id.toInt());
                intent.putExtra(
                    "TYPE",
                    BO_FANG_HUA_TI
                );
                mContext.startActivity(intent);
            }
        })
        mDataBinding.rvUserSearchResult.layoutManager = LinearLayoutManager(mContext)
        mDataBinding.rvUserSearchResult.adapter = mTopicAudioAdapter;
        // The header is requested only here; pull-to-refresh reloads the list only.
        mModel.getTopicInfo(topicId);
        mModel.getTopicAudioList(mPage, topicId);
        mDataBinding.refreshLayout.setOnRefreshListener {
            // Page 1 makes success() clear mList before adding the new page.
            mPage = 1;
            mModel.getTopicAudioList(mPage, topicId);
        }
        mDataBinding.refreshLayout.setOnLoadMoreListener {
            // Load more advances mPage before the request; an empty reply keeps it advanced, a
            // failed one is stepped back in failure().
            mPage++;
            mModel.getTopicAudioList(mPage, topicId);
        }
    }

    override fun success(json: BaseResponse) {
        super.success(json)
        when (json.responseName) {
            "getTopicInfo" -> {
                val topicInfo = (json as TopicInfoResponse).content;
                if (topicInfo != null) {
                    // Header fields are left untouched when the info content is null.
                    mDataBinding.tvTopicName.text = topicInfo.topic_name;//话题名称
                    mDataBinding.tvTopicNum.text = topicInfo.topic_num.toString();//话题音频数
                    mDataBinding.tvTopicHotDegree.text = topicInfo.topic_heat.toString();//话题热度
                    mDataBinding.tvTopicHotDegree.text = topicInfo.topic_heat.toString();//话题热度
                }
            }
            "getTopicAudioList" -> {
                // Both indicators are stopped on every list reply, even an empty one.
                mDataBinding.refreshLayout.finishRefresh();
                mDataBinding.refreshLayout.finishLoadMore();
                val content = (json as AudioListResponse).content;
                // Example with 10 items per page: load more reaches page 2, so 10 are appended to
                // the first 10 for 20; a refresh then replaces them all with page 1.
                if (content != null && content.size > 0) {
                    if (mPage == 1)
                        mList.clear()
                    mList.addAll(content);
                    mTopicAudioAdapter.setData(mList)
                }
            }
        }
    }

    /**
     * Example: a failed load of page 2 returns mPage to 1, so the next load more requests page 2
     * again.
     */
    override fun failure(e: Throwable) {
        super.failure(e)
        // A failed load more gives its page back, so the next one asks for it again.
        if (mDataBinding.refreshLayout.isLoading) mPage--
        mDataBinding.refreshLayout.finishLoadMore()
    }
}
