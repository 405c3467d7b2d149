/*
 * Shows user search results, and the follow button's look follows is_follow. Row taps go through
 * the base adapter, while the follow button has a listener of its own. The adapter never changes
 * is_follow itself, so the button's look changes only after the owner updates the item and the row
 * is bound again.
 */
package com.tool.audio.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.tool.audio.R
import com.tool.audio.framework.mvvmbase.BaseRecyclerViewAdapter
import com.tool.audio.home.api.bean.SearchUserResponse
import com.tool.audio.tools.checkLogin

/**
 * 搜索用户结果: avatar, name, intro and a follow button (needs login) handed to onFocusClick.
 */
class SearchUserAdapter(context: Context) :
    BaseRecyclerViewAdapter<SearchUserResponse.UserDTO, SearchUserAdapter.ViewHolder>(context) {

    var onFocusClick: ((SearchUserResponse.UserDTO) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.home_recycle_item_search_user, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val item = dataList[position]
        // The placeholder shows until Glide has loaded the avatar, and circleCrop cuts the avatar
        // to a circle.
        Glide.with(mContext).load(item.avatar).placeholder(R.mipmap.app_default_avatar).circleCrop()
            .into(holder.itemView.findViewById<ImageView>(R.id.iv_user_avatar))
        holder.itemView.findViewById<TextView>(R.id.tv_user_nickname).text = item.nickname
        holder.itemView.findViewById<TextView>(R.id.tv_user_intro).text = item.intro
        val tvFocus = holder.itemView.findViewById<TextView>(R.id.tv_user_focus)
        // Only the value 1 counts as followed, and every other value gets the red follow style.
        // Both branches set text, colour and background, so a reused row keeps nothing from its
        // last item.
        if (item.is_follow == 1) {
            tvFocus.text = "已关注"
            tvFocus.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_sub))
            tvFocus.setBackgroundResource(R.drawable.app_gray_frame_radius_12dp)
        } else {
            tvFocus.text = "关注"
            tvFocus.setTextColor(ContextCompat.getColor(mContext, R.color.app_white))
            tvFocus.setBackgroundResource(R.drawable.app_red_bg_radius_12dp)
        }
        tvFocus.setOnClickListener {
            // When checkLogin returns true the tap stops here and onFocusClick is not called.
            if (checkLogin(mContext, "搜索关注")) return@setOnClickListener
            onFocusClick?.invoke(item)
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
