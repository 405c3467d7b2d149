/*
 * Feeds a banner carousel with image URLs and turns a tap on a slide into navigation.
 * onCreateHolder builds one rounded, full-size ImageView per slide. onBindView loads the URL into
 * that view with Glide and attaches a click listener. The listener reads the banner record at the
 * same position and uses its jump_type to choose the target screen. The URL list and the banners
 * list are read by the same index, so they are expected to line up one to one.
 */
package com.tool.audio.home.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.tool.audio.home.api.bean.BannerResponse
import com.tool.audio.home.ui.AnswerQuestionsActivity
import com.tool.audio.home.ui.QuestionListActivity
import com.tool.audio.home.ui.TopicActivity
import com.tool.audio.mine.ui.VideoContentReadActivity
import com.tool.audio.tools.checkLogin
import com.tool.audio.tools.isFastClick
import com.tool.audio.tools.um.HUA_TI
import com.tool.audio.tools.um.UmStatistical
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.util.BannerUtils

class ImageAdapter(
    imageUrls: List<String>,
    var banners: List<BannerResponse.BannerDTO>, var mContext: Context
) : BannerAdapter<String, ImageAdapter.ImageHolder>(imageUrls) {

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): ImageHolder {
        // The parent is asserted non-null with !!, so a null parent throws here.
        val imageView = ImageView(parent!!.context)
        imageView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // FIT_XY stretches the image to the view bounds without keeping its aspect ratio, and
        // setBannerRound then clips the corners with a radius of 20.
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        BannerUtils.setBannerRound(imageView, 20F)

        return ImageHolder(imageView)
    }

    override fun onBindView(holder: ImageHolder, data: String, position: Int, size: Int) {
        Glide.with(holder.itemView)
            .load(data)
            .into(holder.imageView)

        // Each bind sets a new listener, which replaces the one from the view's earlier binding
        // and captures this bind's position.
        holder.imageView.setOnClickListener(object : View.OnClickListener {

            override fun onClick(view: View?) {
                val bean = banners[position]
                // Navigation runs only when isFastClick() returns true; otherwise the tap is
                // ignored.
                if (isFastClick()) {
                    // A jump_type outside 1 to 4 matches no branch, so the tap does nothing. For
                    // example, 3 opens the question bank list with no extras, while 4 opens one
                    // bank with BANK_ID and TITLE.
                    when (bean.jump_type) {
                        1 -> { // 话题跳转
                            val intent2 =
                                Intent(mContext, TopicActivity::class.java)
                            intent2.putExtra("TOPIC_ID", bean.jump_id)
                            mContext.startActivity(intent2)
                            UmStatistical.contentAgent(HUA_TI, "话题banner")
                        }
                        2 -> { // 文章跳转
                            val intent2 =
                                Intent(mContext, VideoContentReadActivity::class.java)
                            intent2.putExtra("KEY_AUDIO_ID", bean.jump_id)
                            mContext.startActivity(intent2)
                        }
                        3 -> { //题库
                            val intent2 =
                                Intent(mContext, QuestionListActivity::class.java)
                            mContext.startActivity(intent2)
                        }
                        4 -> { //单个题库
                            // When checkLogin returns true the listener returns early, so the quiz
                            // screen is not opened.
                            if (checkLogin(mContext, "话题banner")) {   //没登陆
                                return
                            }
                            val intent2 =
                                Intent(mContext, AnswerQuestionsActivity::class.java)
                            intent2.putExtra("BANK_ID", bean.jump_id)
                            intent2.putExtra("TITLE", bean.title)
                            mContext.startActivity(intent2)
                        }
                    }
                }
            }
        })
    }


    /**
     * The cast assumes the view is the ImageView built in onCreateHolder; any other view would
     * throw ClassCastException.
     */
    class ImageHolder(view: View) : RecyclerView.ViewHolder(view) {
        var imageView: ImageView

        init {
            this.imageView = view as ImageView
        }
    }

}
