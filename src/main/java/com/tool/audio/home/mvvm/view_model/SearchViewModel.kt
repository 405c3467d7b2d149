/*
 * Runs the search screen. initView builds five adapters, binds the default lists, the result list,
 * the tabs, the search controls and paging, then loads hot topics and recommendations. A search or
 * tab change sets mPage to 1, and request picks the SearchModel call from mType. Each answer
 * returns through success, keyed by responseName, and result pages go through showResult into the
 * adapter of their kind. mType, mPage and mKeyword are shared by search, selectTab, the paging
 * gestures and showResult, so a load more continues the current tab and keyword.
 */
package com.tool.audio.home.mvvm.view_model

import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.tool.audio.R
import com.tool.audio.data.AudioItemData
import com.tool.audio.databinding.HomeActivitySearchBinding
import com.tool.audio.framework.mvvmbase.BaseRecyclerViewAdapter
import com.tool.audio.framework.mvvmbase.BaseResponse
import com.tool.audio.framework.mvvmbase.BaseViewModel
import com.tool.audio.home.adapter.SearchUserAdapter
import com.tool.audio.home.adapter.TopicAdapter
import com.tool.audio.home.adapter.TopicAudioAdapter
import com.tool.audio.home.api.bean.HotTopicResponse
import com.tool.audio.home.api.bean.RecommendContentResponse
import com.tool.audio.home.api.bean.SearchAudioResponse
import com.tool.audio.home.api.bean.SearchTopicResponse
import com.tool.audio.home.api.bean.SearchUserResponse
import com.tool.audio.home.api.bean.TopicResponse
import com.tool.audio.home.mvvm.model.SearchModel
import com.tool.audio.home.ui.FocusFragment
import com.tool.audio.home.ui.RecommendFragment
import com.tool.audio.home.ui.TopicActivity
import com.tool.audio.mine.ui.DynamicInfoActivity
import com.tool.audio.mine.ui.MyFragment
import com.tool.audio.mine.ui.VideoContentReadActivity
import com.tool.audio.tools.ToastUtils
import com.tool.audio.tools.hideKeyboard
import com.tool.audio.tools.setVisible
import com.tool.audio.tools.um.BO_FANG_SOU_SUO

/**
 * 搜索: hot topics and recommended pieces on open; a keyword searches pieces (tab 0), topics (1)
 * or users (2), one tab at a time, paged by refresh / load more.
 */
class SearchViewModel : BaseViewModel<HomeActivitySearchBinding>() {
    /**
     * SearchModel reports back through success on this view model.
     */
    private val mModel = SearchModel(this)
    private lateinit var mHotTopicAdapter: TopicAdapter
    private lateinit var mRecommendAdapter: TopicAudioAdapter
    private lateinit var mAudioAdapter: TopicAudioAdapter
    private lateinit var mTopicAdapter: TopicAdapter
    private lateinit var mUserAdapter: SearchUserAdapter
    /**
     * Current result tab: 0 is pieces, 1 is topics, and any other value is users. It picks both
     * the adapter and the request.
     */
    private var mType = 0
    /**
     * Page of the latest result request; showResult reads it to choose between replacing and
     * appending.
     */
    private var mPage = 1
    /**
     * Trimmed keyword of the last accepted search. It stays empty until a search goes through, so
     * a tab tap before that requests with an empty keyword.
     */
    private var mKeyword = ""
    /** the user whose follow request is in flight */
    private var mFocusUser: SearchUserResponse.UserDTO? = null

    fun initView() {
        // Hot topics and topic results get separate TopicAdapter instances with the same tap
        // handling, so one list never overwrites the other.
        mHotTopicAdapter = topicAdapter()
        mTopicAdapter = topicAdapter()
        mRecommendAdapter = audioAdapter()
        mAudioAdapter = audioAdapter()
        mUserAdapter = SearchUserAdapter(mContext)
        mUserAdapter.setOnItemClickListener(object :
            BaseRecyclerViewAdapter.OnItemClickListener<SearchUserResponse.UserDTO> {
            override fun onItemClick(item: SearchUserResponse.UserDTO, position: Int) {
                val intent = Intent(mContext, DynamicInfoActivity::class.java)
                intent.putExtra("AUTHOR_ID", item.id)
                mContext.startActivity(intent)
            }
        })
        // Sends the opposite of the current state: is_follow 1 sends 0, and any other value sends
        // 1. The local flag is flipped only when "focusAuthor" succeeds.
        mUserAdapter.onFocusClick = {
            mFocusUser = it
            mModel.focusAuthor(it.id, if (it.is_follow == 1) 0 else 1)
        }
        mDataBinding.rvHotTopic.layoutManager = LinearLayoutManager(mContext)
        mDataBinding.rvHotTopic.adapter = mHotTopicAdapter
        mDataBinding.rvRecommend.layoutManager = LinearLayoutManager(mContext)
        mDataBinding.rvRecommend.adapter = mRecommendAdapter
        mDataBinding.rvResult.layoutManager = LinearLayoutManager(mContext)
        // Results start on the pieces adapter, matching mType 0 and the tab selected below.
        mDataBinding.rvResult.adapter = mAudioAdapter

        mDataBinding.tvSearch.setOnClickListener { search() }
        // Returning true consumes only the search action; other editor actions keep their default
        // handling.
        mDataBinding.editSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) search()
            actionId == EditorInfo.IME_ACTION_SEARCH
        }
        mDataBinding.tvTabAudio.setOnClickListener { selectTab(0) }
        mDataBinding.tvTabTopic.setOnClickListener { selectTab(1) }
        mDataBinding.tvTabUser.setOnClickListener { selectTab(2) }
        mDataBinding.tvTabAudio.isSelected = true
        mDataBinding.refreshLayout.setOnRefreshListener {
            mPage = 1
            request()
        }
        mDataBinding.refreshLayout.setOnLoadMoreListener {
            mPage++
            request()
        }

        mModel.getHotTopicList()
        mModel.getRecommendContent()
    }

    /**
     * Shared builder for both topic lists; a tap opens TopicActivity with that topic's id.
     */
    private fun topicAdapter() = TopicAdapter(mContext).apply {
        setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<TopicResponse.TopicDTO> {
            override fun onItemClick(item: TopicResponse.TopicDTO, position: Int) {
                val intent = Intent(mContext, TopicActivity::class.java)
                intent.putExtra("TOPIC_ID", item.id)
                mContext.startActivity(intent)
            }
        })
    }

    private fun audioAdapter() = TopicAudioAdapter(mContext).apply {
        setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<AudioItemData> {
            override fun onItemClick(item: AudioItemData, position: Int) {
                val intent = Intent(mContext, VideoContentReadActivity::class.java)
                intent.putExtra("KEY_AUDIO_ID", item.id.toInt())
                intent.putExtra("TYPE", BO_FANG_SOU_SUO)
                mContext.startActivity(intent)
            }
        })
    }

    /**
     * 搜索关键字: shows the result part and loads page 1 of the current tab.
     */
    private fun search() {
        // A blank entry is empty after trim and only shows a toast; the keyword and the shown
        // results stay as they were.
        val keyword = mDataBinding.editSearch.text.toString().trim()
        if (keyword.isEmpty()) {
            ToastUtils.showToast("请输入搜索内容")
            return
        }
        mDataBinding.editSearch.hideKeyboard()
        mKeyword = keyword
        // The default part is hidden once a search runs, and nothing in this class shows it again.
        mDataBinding.layoutDefault.visibility = View.GONE
        mDataBinding.layoutResult.visibility = View.VISIBLE
        mPage = 1
        request()
    }

    private fun selectTab(type: Int) {
        mType = type
        mDataBinding.tvTabAudio.isSelected = type == 0
        mDataBinding.tvTabTopic.isSelected = type == 1
        mDataBinding.tvTabUser.isSelected = type == 2
        // Swapping the adapter shows that tab's earlier list at once, until page 1 of the new
        // request replaces it.
        mDataBinding.rvResult.adapter = when (type) {
            0 -> mAudioAdapter
            1 -> mTopicAdapter
            else -> mUserAdapter
        }
        mPage = 1
        request()
    }

    private fun request() {
        when (mType) {
            0 -> mModel.getAudioList(mPage, mKeyword)
            1 -> mModel.getSearchTopicList(mPage, mKeyword)
            else -> mModel.getUserList(mPage, mKeyword)
        }
    }

    /**
     * Page 1 replaces the adapter's list, later pages append; an empty first page shows the
     * no-data view.
     */
    private fun <T> showResult(adapter: BaseRecyclerViewAdapter<T, *>, content: List<T>?) {
        mDataBinding.refreshLayout.finishRefresh()
        mDataBinding.refreshLayout.finishLoadMore()
        // For later pages, the adapter's current list is copied so setData gets a new list. For
        // example, 10 users shown plus a page 2 of 10 gives 20; with mPage 1 the old 10 are
        // dropped first. A null content appends nothing.
        val list: MutableList<T> = if (mPage == 1) ArrayList() else ArrayList<T>(adapter.dataList)
        if (content != null) list.addAll(content)
        adapter.setData(list)
        // The no-data view follows the combined list, so an empty later page keeps earlier results
        // visible; an empty first page shows it.
        mDataBinding.includeData.setVisible(list.isEmpty())
        mDataBinding.includeData.findViewById<TextView>(R.id.tvStatus).text = "没有找到相关内容"
    }

    override fun success(json: BaseResponse) {
        super.success(json)
        when (json.responseName) {
            "getHotTopicList" -> mHotTopicAdapter.setData((json as HotTopicResponse).content ?: ArrayList())
            "getRecommendContent" -> mRecommendAdapter.setData((json as RecommendContentResponse).content ?: ArrayList())
            "getAudioList" -> showResult(mAudioAdapter, (json as SearchAudioResponse).content)
            "getSearchTopicList" -> showResult(mTopicAdapter, (json as SearchTopicResponse).content)
            "getUserList" -> showResult(mUserAdapter, (json as SearchUserResponse).content)
            "focusAuthor" -> {
                // With no pending user there is nothing to flip, so the answer is dropped.
                val user = mFocusUser ?: return
                // Marks follow state as changed in the MyFragment and FocusFragment statics, and
                // records the id in RecommendFragment's follow sets below.
                MyFragment.focusUpdate = true
                FocusFragment.isFocusChange = true
                // Flips the local flag the way the request did. The id moves from the follow set
                // to the cancel set, or the reverse, so it is kept in only one of them.
                if (user.is_follow == 1) {
                    user.is_follow = 0
                    RecommendFragment.sFocusList.remove(user.id)
                    RecommendFragment.sCancelFocusList.add(user.id)
                } else {
                    user.is_follow = 1
                    RecommendFragment.sCancelFocusList.remove(user.id)
                    RecommendFragment.sFocusList.add(user.id)
                }
                // Redraws the whole user list, since only the user object is known, not its
                // position.
                mUserAdapter.notifyDataSetChanged()
            }
        }
    }
}
