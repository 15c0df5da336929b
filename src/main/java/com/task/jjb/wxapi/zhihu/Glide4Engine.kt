/*
 * Lets the Matisse picker draw its thumbnails and full pictures through Glide. The two GIF methods
 * pass their work to the still-image methods, and supportAnimatedGif returns false.
 */
package com.task.jjb.wxapi.zhihu

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.zhihu.matisse.engine.ImageEngine

/**
 * Matisse 用 Glide 加载图片: thumbnails are cropped to fill their cell and show the placeholder
 * until loaded; a GIF shows as a still picture.
 */
class Glide4Engine : ImageEngine {

    override fun loadThumbnail(context: Context, resize: Int, placeholder: Drawable?, imageView: ImageView, uri: Uri) {
        // The placeholder is set directly, so it stays visible until Glide's bitmap replaces it.
        imageView.setImageDrawable(placeholder)
        // asBitmap decodes a single frame, which is why a GIF thumbnail shows as a still picture.
        Glide.with(context)
            .asBitmap()
            .load(uri)
            .apply(RequestOptions().transform(CenterCrop()))
            .into(imageView)
    }

    override fun loadGifThumbnail(context: Context, resize: Int, placeholder: Drawable?, imageView: ImageView, uri: Uri) {
        loadThumbnail(context, resize, placeholder, imageView, uri)
    }

    override fun loadImage(context: Context, resizeX: Int, resizeY: Int, imageView: ImageView, uri: Uri) {
        Glide.with(context)
            .load(uri)
            .into(imageView)
    }

    override fun loadGifImage(context: Context, resizeX: Int, resizeY: Int, imageView: ImageView, uri: Uri) {
        loadImage(context, resizeX, resizeY, imageView, uri)
    }

    /**
     * Returning false tells Matisse not to expect animated GIF playback from this engine.
     */
    override fun supportAnimatedGif(): Boolean = false
}
