package com.tool.audio.mine.mvvm.view_model

import androidx.appcompat.app.AppCompatActivity

import com.tool.audio.common.widget.dialog.ConfirmDialog
import com.tool.audio.data.AudioItemData
import com.tool.audio.databinding.FragmentMyBinding
import com.tool.audio.framework.mvvmbase.BaseResponse
import com.tool.audio.home.ui.FocusFragment
import com.tool.audio.home.ui.RecommendFragment
import com.tool.audio.mine.api.bean.FocusListResponse
import com.tool.audio.mine.ui.MyFragment
import com.tool.audio.tools.SharedPreferencesTool
import com.tool.audio.tools.ToastUtils
import com.tool.audio.tools.setVisible

/**
 * 我的: the login entry when logged out; otherwise the user's info and the three tabs, where own
 * pieces can be deleted and followed authors unfollowed.
 */
class MineViewModel : AuthorTabsViewModel<FragmentMyBinding>() {

    /**
     * The dialog is built once and reused. Its confirm listener is set only on that first build,
     * so it reads mDeleteItem, which each call updates, to know which piece to delete.
     */
    private var mConfirmDialog: ConfirmDialog? = null
    private var mDeleteItem: AudioItemData? = null
    private var mUnfollowItem: FocusListResponse.FocusDTO? = null

    fun initView() {
        initList()
        mAudioAdapter.onDelete = { showDeleteDialog(it) }
        // The item is kept so success("focusAuthor") knows which author to remove from the list.
        mAuthorAdapter.onUnfollow = {
            mUnfollowItem = it
            mModel.focusAuthor(it.id, 0)
        }
    }

    private fun isLogin() = !SharedPreferencesTool.getSharedPreferencesString("USER_TOKEN").isNullOrEmpty()

    /**
     * Called on every resume: shows what fits the login state and reloads the user's data.
     */
    fun updateContent() {
        val login = isLogin()
        mDataBinding.tvToLoginPage.setVisible(!login)
        mDataBinding.layoutUser.setVisible(login)
        if (login) {
            mModel.getUserInfo(0)
            selectOptions(mIndex)
        }
    }

    /**
     * Reloads what other screens flagged as changed, then clears the flags. The tabs not shown
     * reload anyway when selected.
     */
    fun checkUpdate() {
        if (isLogin() && (MyFragment.focusUpdate || MyFragment.likeUpdate)) {
            mModel.getUserInfo(0)
            // Only the shown tab reloads, and only when its own flag is set: likes are tab 1,
            // follows are tab 2.
            if ((MyFragment.likeUpdate && mIndex == 1) || (MyFragment.focusUpdate && mIndex == 2)) {
                selectOptions(mIndex)
            }
        }
        // The flags are cleared even when logged out, so a later login does not reload for stale
        // changes.
        MyFragment.focusUpdate = false
        MyFragment.likeUpdate = false
    }

    override fun loadTab(index: Int, page: Int) {
        when (index) {
            0 -> mModel.getDynamic(page)
            1 -> mModel.getLike(page)
            else -> mModel.getFocus(page)
        }
    }

    override fun selectOptions(index: Int) {
        // Only the user's own pieces (tab 0) can be deleted.
        mAudioAdapter.showDelete = index == 0
        super.selectOptions(index)
    }

    private fun showDeleteDialog(item: AudioItemData) {
        mDeleteItem = item
        if (mConfirmDialog == null) {
            mConfirmDialog = ConfirmDialog.newInstance()
            mConfirmDialog?.setTitleAndContent("确定删除该作品？", "删除")
            mConfirmDialog?.setOnDialogDismissListener(object : ConfirmDialog.OnDialogDismissListener {
                override fun onConfirm() {
                    // This reads the item at confirm time, so the piece last asked about is the
                    // one deleted.
                    mDeleteItem?.let { mModel.deleteAudio(it.id.toInt()) }
                }

                override fun onCancel() {}
                override fun onDismiss() {}
            })
        }
        mConfirmDialog?.showDialogByDefaultTag((mContext as AppCompatActivity).supportFragmentManager)
    }

    override fun success(json: BaseResponse) {
        super.success(json)
        when (json.responseName) {
            "deleteAudio" -> mDeleteItem?.let {
                // The piece is removed from the list here instead of reloading the page; the toast
                // shows only when an item was stored.
                mAudioList.remove(it)
                showList()
                ToastUtils.showToast("删除成功")
            }

            "focusAuthor" -> mUnfollowItem?.let {
                mAuthorList.remove(it)
                showList()
                // The feeds apply the unfollow when they show again.
                FocusFragment.isFocusChange = true
                RecommendFragment.sFocusList.remove(it.id)
                RecommendFragment.sCancelFocusList.add(it.id)
                mModel.getUserInfo(0)
            }
        }
    }
}
