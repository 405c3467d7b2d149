/*
 * Author page. initView stores the author id, builds the lists, asks for the profile and opens tab
 * 0. Tab pages are requested directly with this author's id and pass through request, which tags
 * each answer so the inherited success can route it. The follow state lives in static fields of
 * DynamicInfoActivity: the profile answer writes it, and a focusAuthor answer flips it. A
 * focusAuthor answer also marks other screens for refresh and updates RecommendFragment's follow
 * and unfollow id lists.
 */
package com.tool.audio.mine.mvvm.view_model

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import com.tool.audio.R
import com.tool.audio.databinding.MineActivityDynamicInfoBinding
import com.tool.audio.framework.mvvmbase.BaseResponse
import com.tool.audio.home.ui.FocusFragment
import com.tool.audio.home.ui.RecommendFragment
import com.tool.audio.mine.api.bean.GetDynamicRequest
import com.tool.audio.mine.api.bean.GetFocusRequest
import com.tool.audio.mine.api.bean.GetLikeRequest
import com.tool.audio.mine.api.bean.UserInfoResponse
import com.tool.audio.mine.ui.AudioReportActivity
import com.tool.audio.mine.ui.DynamicInfoActivity
import com.tool.audio.mine.ui.MyFragment
import com.tool.audio.tools.retrofit.RetrofitApi

import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * 作者详情: the author's info, follow state and three tabs (pieces, liked, followed authors).
 */
class DynamicInfoViewModel : AuthorTabsViewModel<MineActivityDynamicInfoBinding>() {

    private var mAuthorId = 0
    private var mPopupWindow: PopupWindow? = null

    fun initView(authorId: Int) {
        mAuthorId = authorId
        // Also stored in the static field, so the shown author's id can be read without this view
        // model.
        DynamicInfoActivity.sAuthorId = authorId
        // Must come before selectOptions, which uses the adapters created here.
        initList()
        mModel.getUserInfo(authorId)
        selectOptions(0)
    }

    /**
     * MineModel's list calls always ask for the logged-in user, so the author's lists are
     * requested here with author_id, tagged as MineModel tags them.
     */
    override fun loadTab(index: Int, page: Int) {
        when (index) {
            0 -> request(RetrofitApi.MINE_API.getDynamic(GetDynamicRequest().apply {
                p = page
                author_id = mAuthorId
            }), "getDynamic")
            1 -> request(RetrofitApi.MINE_API.getLike(GetLikeRequest().apply {
                p = page
                author_id = mAuthorId
            }), "getLike")
            else -> request(RetrofitApi.MINE_API.getFocus(GetFocusRequest().apply {
                p = page
                author_id = mAuthorId
            }), "getFocus")
        }
    }

    /**
     * Runs the call on the io scheduler and delivers the result on the main thread. Code 10000
     * counts as success; any other code goes to error, and a transport failure goes to failure,
     * which stops the loading indicators.
     */
    private fun <T : BaseResponse> request(single: Single<T>, name: String) {
        single.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<T> {
                override fun onSuccess(t: T) {
                    // The tag is set before dispatch, so success can tell the getDynamic, getLike
                    // and getFocus answers apart.
                    t.responseName = name
                    // error() named through this VM, not kotlin.error
                    if (t.code == 10000) success(t) else this@DynamicInfoViewModel.error(t)
                }

                override fun onSubscribe(d: Disposable) {
                    untie(d)
                }

                override fun onError(e: Throwable) {
                    failure(e)
                }
            })
    }

    override fun showUserInfo(info: UserInfoResponse.UserInfoDTO) {
        super.showUserInfo(info)
        // The profile answer sets the follow state: is_follow 1 means followed, and any other
        // value means not followed.
        DynamicInfoActivity.sFocusStatus = info.is_follow == 1
        showFocus()
    }

    private fun showFocus() {
        if (DynamicInfoActivity.sFocusStatus) {
            mDataBinding.tvFocus.text = "已关注"
            mDataBinding.tvFocus.setBackgroundResource(R.drawable.app_gray_frame_radius_12dp)
        } else {
            mDataBinding.tvFocus.text = "关注"
            mDataBinding.tvFocus.setBackgroundResource(R.drawable.app_red_bg_radius_12dp)
        }
    }

    /**
     * Follows or unfollows, the opposite of the state the button shows.
     */
    fun focusAuthor() {
        // For example, while sFocusStatus is true this sends s_type 0, an unfollow.
        mModel.focusAuthor(mAuthorId, if (DynamicInfoActivity.sFocusStatus) 0 else 1)
    }

    fun showMorePopupWindow() {
        // Built on the first tap and reused on later taps.
        if (mPopupWindow == null) {
            val view = LayoutInflater.from(mContext).inflate(R.layout.mine_popup_author_more, null)
            // The last argument makes the popup focusable, so it takes key focus and the back key
            // dismisses it.
            mPopupWindow = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true)
            view.findViewById<View>(R.id.tvReport).setOnClickListener {
                // The popup is dismissed before the report screen opens.
                mPopupWindow?.dismiss()
                mContext.startActivity(Intent(mContext, AudioReportActivity::class.java))
            }
        }
        mPopupWindow?.showAsDropDown(mDataBinding.tvMore)
    }

    override fun success(json: BaseResponse) {
        super.success(json)
        // Only the focusAuthor answer is handled here; all other tags are left to the inherited
        // routing.
        if (json.responseName == "focusAuthor") {
            // Flipped from the state the request was based on. The profile fetched at the end then
            // sets it again from is_follow.
            val focus = !DynamicInfoActivity.sFocusStatus
            DynamicInfoActivity.sAuthorId = mAuthorId
            DynamicInfoActivity.sFocusStatus = focus
            showFocus()
            // Other screens apply the change when they show again.
            MyFragment.focusUpdate = true
            FocusFragment.isFocusChange = true
            if (focus) {
                // Following moves the id from the cancel list to the follow list; unfollowing does
                // the reverse.
                RecommendFragment.sCancelFocusList.remove(mAuthorId)
                RecommendFragment.sFocusList.add(mAuthorId)
            } else {
                RecommendFragment.sFocusList.remove(mAuthorId)
                RecommendFragment.sCancelFocusList.add(mAuthorId)
            }
            // Refetched so the header's counts and follow state match the server after the change.
            mModel.getUserInfo(mAuthorId)
        }
    }
}
