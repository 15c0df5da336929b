package com.task.jjb.wxapi.zhihu

import android.content.Context
import android.graphics.BitmapFactory

import com.zhihu.matisse.MimeType
import com.zhihu.matisse.filter.Filter
import com.zhihu.matisse.internal.entity.IncapableCause
import com.zhihu.matisse.internal.entity.Item

/**
 * Refuses a GIF smaller than minWidth x minHeight pixels or larger than maxSize bytes.
 */
class GifSizeFilter(
    private val minWidth: Int,
    private val minHeight: Int,
    private val maxSize: Int
) : Filter() {

    override fun constraintTypes(): Set<MimeType> = setOf(MimeType.GIF)

    override fun filter(context: Context, item: Item): IncapableCause? {
        // Items that are not GIFs always pass.
        if (item.mimeType != MimeType.GIF.toString()) return null
        // Only the picture's bounds are read, not its pixels.
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        // If the stream cannot be opened or decoded, no size is set, and the item fails the check
        // for any positive minimum width or height.
        context.contentResolver.openInputStream(item.uri)?.use { BitmapFactory.decodeStream(it, null, options) }
        if (options.outWidth < minWidth || options.outHeight < minHeight || item.size > maxSize) {
            return IncapableCause("GIF图片需至少${minWidth}x${minHeight}像素，且不超过${maxSize / K / K}M")
        }
        return null
    }
}
