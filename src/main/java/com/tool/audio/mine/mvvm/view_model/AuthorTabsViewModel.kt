/*
 * Drives a profile header and a three-tab paged list that share one RecyclerView. Subclasses
 * request pages in loadTab, and the answers come back through success, routed by their
 * responseName tag. initList must run before selectOptions or showList, because it creates both
 * adapters and the refresh listeners. selectOptions resets to page 1, swaps the adapter and asks
 * for the first page. mIndex and mPage are the shared state: refresh returns to page 1, load-more
 * advances mPage, and addPage replaces the list on page 1 and appends on any later page.
 */
package com.tool.audio.mine.mvvm.view_model

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tool.audio.R
import com.tool.audio.data.AudioItemData
import com.tool.audio.framework.mvvmbase.BaseRecyclerViewAdapter
import com.tool.audio.framework.mvvmbase.BaseResponse
import com.tool.audio.framework.mvvmbase.BaseViewModel
import com.tool.audio.home.api.bean.AudioListResponse
import com.tool.audio.mine.adapter.FocusAuthorAdapter
import com.tool.audio.mine.adapter.MineAudioAdapter
import com.tool.audio.mine.api.bean.FocusListResponse
import com.tool.audio.mine.api.bean.UserInfoResponse
import com.tool.audio.mine.mvvm.model.MineModel
import com.tool.audio.mine.ui.DynamicInfoActivity
import com.tool.audio.mine.ui.VideoContentReadActivity
import com.tool.audio.tools.setVisible

/**
 * Shared by the "mine" page and the author page: the user header (include mine_layout_author_info)
 * and three paged tabs (0 pieces, 1 liked, 2 followed authors) over refresh_layout / rv_content /
 * include_data. Both layouts use the same ids, so the views are found from the binding's root.
 */
abstract class AuthorTabsViewModel<B : ViewDataBinding> : BaseViewModel<B>() {

    protected val mModel = MineModel(this)
    /**
     * Assigned in initList. Reading it earlier throws UninitializedPropertyAccessException.
     */
    protected lateinit var mAudioAdapter: MineAudioAdapter
    protected lateinit var mAuthorAdapter: FocusAuthorAdapter
    /**
     * Tabs 0 and 1 share this single list. selectOptions clears it on every switch, so one tab's
     * pieces are never shown under the other.
     */
    protected val mAudioList: MutableList<AudioItemData> = ArrayList()
    protected val mAuthorList: MutableList<FocusListResponse.FocusDTO> = ArrayList()
    /**
     * The selected tab. It decides which adapter is attached, which tagged answers are accepted,
     * and which list counts for the empty state.
     */
    protected var mIndex = 0
    /**
     * The page last requested for mIndex. When it is 1, the next accepted answer replaces the list
     * instead of extending it.
     */
    private var mPage = 1

    /**
     * Requests page [page] of tab [index]; the answers are tagged getDynamic / getLike / getFocus.
     */
    protected abstract fun loadTab(index: Int, page: Int)

    /**
     * Views are found from the binding root by id rather than through generated binding fields.
     * This lets the same code serve both screens' bindings, as long as each layout carries these
     * ids.
     */
    private fun <T : View> find(id: Int): T = mDataBinding.root.findViewById(id)

    protected fun initList() {
        mAudioAdapter = MineAudioAdapter(mContext)
        mAudioAdapter.setOnItemClickListener(object :
            BaseRecyclerViewAdapter.OnItemClickListener<AudioItemData> {
            override fun onItemClick(item: AudioItemData, position: Int) {
                // Opens the player for the tapped piece, passing its id with the fixed extras
                // DURATION 0 and TYPE "bofang_wode".
                val intent = Intent(mContext, VideoContentReadActivity::class.java)
                intent.putExtra("KEY_AUDIO_ID", item.id.toInt())
                intent.putExtra("DURATION", 0)
                intent.putExtra("TYPE", "bofang_wode")
                mContext.startActivity(intent)
            }
        })
        mAuthorAdapter = FocusAuthorAdapter(mContext)
        mAuthorAdapter.setOnItemClickListener(object :
            BaseRecyclerViewAdapter.OnItemClickListener<FocusListResponse.FocusDTO> {
            override fun onItemClick(item: FocusListResponse.FocusDTO, position: Int) {
                // Opens the author page for the tapped author, passing their id as AUTHOR_ID.
                val intent = Intent(mContext, DynamicInfoActivity::class.java)
                intent.putExtra("AUTHOR_ID", item.id)
                mContext.startActivity(intent)
            }
        })
        // Set once here. Only the adapter changes when the user switches tabs.
        find<RecyclerView>(R.id.rv_content).layoutManager = LinearLayoutManager(mContext)
        val refreshLayout = find<SmartRefreshLayout>(R.id.refresh_layout)
        //下拉刷新从第一页开始，上拉加载下一页
        refreshLayout.setOnRefreshListener {
            // Resetting to 1 makes addPage clear the list before adding the fresh page.
            mPage = 1
            loadTab(mIndex, mPage)
        }
        refreshLayout.setOnLoadMoreListener {
            // The counter advances before the request. For example, on page 2, load-more sets it
            // to 3 and requests page 3.
            mPage++
            loadTab(mIndex, mPage)
        }
    }

    /**
     * Highlights the tab, empties the list and loads the tab's first page.
     */
    open fun selectOptions(index: Int) {
        mIndex = index
        mPage = 1
        // Tab views are matched by position. For example, index 1 selects layout_tab_2 and
        // deselects the other two.
        listOf(R.id.layout_tab_1, R.id.layout_tab_2, R.id.layout_tab_3).forEachIndexed { i, id ->
            find<View>(id).isSelected = i == index
        }
        // Both lists are emptied and handed to the adapters before the request, so the previous
        // tab's rows are gone before the new page arrives.
        mAudioList.clear()
        mAuthorList.clear()
        mAudioAdapter.setData(mAudioList)
        mAuthorAdapter.setData(mAuthorList)
        // Index 2 lists authors; any other index lists audio through mAudioAdapter.
        find<RecyclerView>(R.id.rv_content).adapter = if (index == 2) mAuthorAdapter else mAudioAdapter
        loadTab(index, mPage)
    }

    /**
     * Falls back to app_default_avatar when the avatar is null or empty. Each count is drawn above
     * its label, for example focus_num 12 shows as "12" over "关注".
     */
    protected open fun showUserInfo(info: UserInfoResponse.UserInfoDTO) {
        find<ImageView>(R.id.iv_user_avatar).apply {
            if (info.avatar.isNullOrEmpty()) {
                setImageResource(R.mipmap.app_default_avatar)
            } else {
                Glide.with(mContext).load(info.avatar).into(this)
            }
        }
        find<TextView>(R.id.tv_user_name).text = info.nickname
        find<TextView>(R.id.tv_user_intro).text = info.intro
        find<TextView>(R.id.tv_focus_num).text = "${info.focus_num}\n关注"
        find<TextView>(R.id.tv_fans_num).text = "${info.fans_num}\n粉丝"
        find<TextView>(R.id.tv_like_num).text = "${info.like_num}\n获赞"
    }

    /**
     * For example, if the user switches from tab 0 to tab 1 while a getDynamic page is in flight,
     * that page arrives with mIndex 1 and is dropped.
     */
    override fun success(json: BaseResponse) {
        super.success(json)
        // A page is used only while its tab is still the selected one.
        when (json.responseName) {
            "getUserInfo" -> (json as UserInfoResponse).content?.let { showUserInfo(it) }
            "getDynamic" -> if (mIndex == 0) addPage(mAudioList, (json as AudioListResponse).content)
            "getLike" -> if (mIndex == 1) addPage(mAudioList, (json as AudioListResponse).content)
            "getFocus" -> if (mIndex == 2) addPage(mAuthorList, (json as FocusListResponse).content)
        }
    }

    override fun failure(e: Throwable) {
        super.failure(e)
        // Stops the refresh and load-more indicators after a failed request. The lists stay as
        // they were.
        finishLoading()
    }

    private fun finishLoading() {
        // Ends refresh and load-more together, so callers need not know which gesture started the
        // load.
        find<SmartRefreshLayout>(R.id.refresh_layout).apply {
            finishRefresh()
            finishLoadMore()
        }
    }

    /**
     * For example, on page 1 a 10-row answer replaces the list; on page 2, another 10 rows are
     * appended to make 20. A null page adds nothing, but loading still ends and the display is
     * refreshed.
     */
    private fun <T> addPage(list: MutableList<T>, page: List<T>?) {
        finishLoading()
        if (mPage == 1) list.clear()
        if (page != null) list.addAll(page)
        showList()
    }

    /**
     * Hands the lists to the adapters and shows the empty state when the current tab has no rows.
     */
    protected fun showList() {
        mAudioAdapter.setData(mAudioList)
        mAuthorAdapter.setData(mAuthorList)
        // Only the list behind the current tab counts. For example, on tab 2 with no authors, the
        // empty state shows even if the audio list has rows.
        val empty = if (mIndex == 2) mAuthorList.isEmpty() else mAudioList.isEmpty()
        find<View>(R.id.rv_content).setVisible(!empty)
        find<View>(R.id.include_data).apply {
            setVisible(empty)
            // The empty state's image and text are set on every call, whether or not it is
            // visible.
            findViewById<ImageView>(R.id.ivStatus).setImageResource(R.drawable.hint_no_data_withdraw)
            findViewById<TextView>(R.id.tvStatus).text = "暂无内容"
        }
    }
}
