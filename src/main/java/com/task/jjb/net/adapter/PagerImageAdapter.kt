/*
 * Feeds a ViewPager one ImageView per bottom ad, built when needed in instantiateItem and removed
 * in destroyItem. Each view is its own page key, which is why isViewFromObject compares the view
 * with the object. Images load through Glide and are cropped to fill the page.
 */
package com.task.jjb.net.adapter

import android.content.Intent
import android.net.Uri
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.task.jjb.net.entity.HomeBean

/**
 * One image page per bottom advertisement; a tap opens the advertisement's url.
 */
class PagerImageAdapter(private val list: List<HomeBean.BottomAdList>) : PagerAdapter() {

    override fun getCount(): Int = list.size

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val ad = list[position]
        val imageView = ImageView(container.context)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        // Like the top banner, pic is a path on the image host.
        Glide.with(container.context).load("https://static.cdn.example" + ad.pic).into(imageView)
        imageView.setOnClickListener {
            // Started from the view's context, so the link opens from whatever Activity hosts the
            // pager.
            it.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(ad.url)))
        }
        // The pager does not attach pages itself, so the view must be added to the container
        // before it is returned.
        container.addView(imageView)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
