/*
 * Implements PictureSelector's ImageEngine with Glide; each createGlideEngine call makes a new
 * instance. The plain loaders hand the URL straight to Glide. The folder and grid loaders decode
 * at a fixed size and centre-crop. The callback form loads a bitmap itself so it can choose
 * between the normal view and the long-image view.
 */
package com.tool.audio.tools

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.tools.MediaUtils
import com.luck.picture.lib.widget.longimage.ImageSource
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

/**
 * PictureSelector's image loader, backed by Glide.
 */
class GlideEngine private constructor() : ImageEngine {

    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }

    override fun loadImage(
        context: Context, url: String, imageView: ImageView,
        longImageView: SubsamplingScaleImageView?, callback: OnImageCompleteCallback?
    ) {
        // The loading indicator goes up before the request and comes down when the bitmap arrives,
        // before the null check.
        callback?.onShowLoading()
        Glide.with(context).asBitmap().load(url).into(object : BitmapImageViewTarget(imageView) {
            override fun setResource(resource: Bitmap?) {
                callback?.onHideLoading()
                if (resource == null) return
                // A very tall picture goes to the zoomable long-image view instead.
                val isLong = longImageView != null && MediaUtils.isLongImg(resource.width, resource.height)
                // Exactly one of the two views stays visible. Without a long view, the normal view
                // is always used.
                imageView.visibility = if (isLong) View.GONE else View.VISIBLE
                longImageView?.visibility = if (isLong) View.VISIBLE else View.GONE
                // The !! holds, because isLong is true only when longImageView is non-null.
                if (isLong) longImageView!!.setImage(ImageSource.bitmap(resource)) else imageView.setImageBitmap(resource)
            }
        })
    }

    @Deprecated("Replaced in PictureSelector by the form with a callback")
    override fun loadImage(context: Context, url: String, imageView: ImageView, longImageView: SubsamplingScaleImageView?) {
        // Delegates with a null callback, so no loading indicator is shown or hidden.
        loadImage(context, url, imageView, longImageView, null)
    }

    override fun loadFolderImage(context: Context, url: String, imageView: ImageView) {
        // Decodes folder covers at 180 by 180 pixels; grid thumbnails below use 200 by 200.
        Glide.with(context).load(url).override(180, 180).centerCrop().into(imageView)
    }

    override fun loadAsGifImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).asGif().load(url).into(imageView)
    }

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).override(200, 200).centerCrop().into(imageView)
    }

    companion object {
        /**
         * The constructor is private, so this is the only way to get an engine, and each call
         * makes a new one.
         */
        fun createGlideEngine(): GlideEngine = GlideEngine()
    }
}
