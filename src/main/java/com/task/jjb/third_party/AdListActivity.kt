/*
 * Shows this app's advertisements from the home call in a refreshable list. The ads list is shared
 * between the adapter built in initData and getAds. getAds empties that list, refills it from each
 * answer and then tells the adapter. initData builds the adapter and makes the first request. A
 * pull to refresh calls getAds again, and each answer or error ends the refresh spinner.
 */
package com.task.jjb.third_party

import android.content.Intent
import android.net.Uri
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.task.jjb.App
import com.task.jjb.R
import com.task.jjb.net.entity.HomeBean
import com.task.jjb.net.network.BaseResponseEntity
import com.task.jjb.net.network.HttpObserver
import com.task.jjb.net.ui.base.BaseActivity
import com.task.jjb.net.utils.applySchedulers
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

/**
 * 广告列表: this app's own advertisements from the home data, the top ones first, then the bottom
 * ones; a tap opens the advertisement's url.
 */
class AdListActivity : BaseActivity() {
    /**
     * The adapter holds this same list object, so getAds refills it in place and calls
     * notifyDataSetChanged rather than giving the adapter a new list.
     */
    private val ads = ArrayList<HomeBean.TopAdList>()

    override fun provideContentViewId(): Int = R.layout.base_layout

    override fun initView() {
        findViewById<TextView>(R.id.base_title).text = "广告列表"
    }

    override fun initData() {
        findViewById<RecyclerView>(R.id.base_rv).layoutManager = LinearLayoutManager(this)
        // Each row uses home_item_adv: the picture, the name, and a click that opens the ad's url
        // with ACTION_VIEW, so whichever app handles that link's scheme receives it.
        findViewById<RecyclerView>(R.id.base_rv).adapter = object : CommonAdapter<HomeBean.TopAdList>(this, R.layout.home_item_adv, ads) {
            override fun convert(holder: ViewHolder?, t: HomeBean.TopAdList?, position: Int) {
                // pic is a path on the image host, as in the home banner.
                Glide.with(mContext).load("https://static.cdn.example" + t?.pic).into(holder?.getView<ImageView>(R.id.banner_image)!!)
                holder?.getView<TextView>(R.id.tv_describe)?.text = t?.name
                holder?.itemView?.setOnClickListener {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(t?.url)))
                }
            }
        }
        // This is the first load; a pull to refresh later runs this same request again.
        getAds()
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.base_back).setOnClickListener { finish() }
        val sr = findViewById<SmartRefreshLayout>(R.id.base_sr)
        sr.setOnRefreshListener { getAds() }
        // Load more is ended at once and marked as failed, so only a refresh fetches the ads
        // again.
        sr.setOnLoadMoreListener { sr.finishLoadMore(false) }
    }

    private fun getAds() {
        // The stored token goes with an empty parameter map to the same home call that supplies
        // both ad lists.
        val token = App.SP?.getString("token", "")!!
        App.instance?.home(token, LinkedHashMap())!!.applySchedulers()
            .subscribe(object : HttpObserver<BaseResponseEntity<HomeBean>>(this) {
                override fun success(t: BaseResponseEntity<HomeBean>) {
                    // The list is cleared first so that a refresh replaces the rows instead of
                    // adding to them. For example, 2 top ads and 3 bottom ads give 5 rows, with
                    // the top ads first.
                    ads.clear()
                    ads.addAll(t.data.topAdList)
                    // Bottom ads carry the same fields, so they share the row.
                    t.data.bottomAdList.forEach { ads.add(HomeBean.TopAdList(it.id, it.name, it.pic, it.url)) }
                    // The row count changes with each answer, so the whole adapter is notified.
                    findViewById<RecyclerView>(R.id.base_rv).adapter?.notifyDataSetChanged()
                    findViewById<SmartRefreshLayout>(R.id.base_sr).finishRefresh(true)
                }

                // HttpObserver's own error handling still runs first, and then the spinner stops
                // and is marked as failed so the user can pull again.
                override fun onError(t: Throwable) {
                    super.onError(t)
                    findViewById<SmartRefreshLayout>(R.id.base_sr).finishRefresh(false)
                }
            })
    }
}
