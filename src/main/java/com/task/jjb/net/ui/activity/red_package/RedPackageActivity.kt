/*
 * Shows received red packets in a paged list inside a SmartRefreshLayout. data is the list that
 * backs the adapter. getRedPackage requests page pageno, replaces the rows on page 1 or appends
 * them otherwise, then stores the server's nextPage back into pageno. Pull-to-refresh resets to
 * page 1, while load-more only fetches when pageno is neither 1 nor 0. selectorV2G switches
 * between the empty placeholder and the list and ends both refresh animations.
 */
package com.task.jjb.net.ui.activity.red_package

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.task.jjb.App
import com.task.jjb.R
import com.task.jjb.net.network.BaseResponseEntity
import com.task.jjb.net.network.HttpObserver
import com.task.jjb.net.ui.activity.red_package.bean.RedPackageBean
import com.task.jjb.net.ui.base.BaseActivity
import com.task.jjb.net.utils.applySchedulers
import com.task.jjb.net.wiget.DrawableTextView
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import java.util.LinkedHashMap

class RedPackageActivity : BaseActivity() {
    /**
     * The adapter keeps this exact instance, so rows must be changed in place; assigning a new
     * list would leave the adapter showing stale rows.
     */
    var data = arrayListOf<RedPackageBean.DataList>()
    /**
     * Page to request next; after each success it holds the server's nextPage.
     */
    private var pageno = 1
    override fun initView() {
        findViewById<DrawableTextView>(R.id.base_bg)
            .text = "你还没有收到红包"
    }

    override fun initData() {
        findViewById<RecyclerView>(R.id.base_rv)
            .layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.base_rv)
            .adapter = object :
            CommonAdapter<RedPackageBean.DataList>(this, R.layout.item_rp, data) {
            // With money 12.5 the amount reads "+12.5元"; a null item shows "null" in each field.
            override fun convert(holder: ViewHolder?, t: RedPackageBean.DataList?, position: Int) {
                holder?.getView<TextView>(R.id.item_rp_title)
                    ?.text = t?.taskTitle
                holder?.getView<TextView>(R.id.item_rp_time)
                    ?.text = t?.createTime
                holder?.getView<TextView>(R.id.item_rp_money)
                    ?.text = "+${t?.money}元"
            }
        }
        // The first load runs with pageno 1, so it replaces any existing rows.
        getRedPackage()
    }

    override fun initListener() {

        findViewById<TextView>(R.id.rp_lq)
            .setOnClickListener {

            }

        findViewById<DrawableTextView>(R.id.rp_back)
            .setOnClickListener {
                finish()
            }

        findViewById<SmartRefreshLayout>(R.id.base_sr)
            .setOnRefreshListener {
                pageno = 1
                getRedPackage()
            }
        findViewById<SmartRefreshLayout>(R.id.base_sr)
            .setOnLoadMoreListener {
                // If page 1 returns nextPage 2, load-more requests page 2; if nextPage comes back
                // as 0 or 1, load-more stops immediately and reports failure.
                if (pageno != 1 && pageno != 0) {
                    getRedPackage()
                } else {
                    findViewById<SmartRefreshLayout>(R.id.base_sr).finishLoadMore(false)
                }
            }
    }

    private fun getRedPackage() {
        val hashMap = LinkedHashMap<String, String>()
        hashMap["pageno"] = pageno.toString()
        App.testInstance!!.getRedPackage(hashMap)
            .applySchedulers()
            .subscribe(object : HttpObserver<BaseResponseEntity<RedPackageBean>>(this) {
                override fun success(t: BaseResponseEntity<RedPackageBean>) {
                    // pageno is checked before it is overwritten below, so only a page-1 response
                    // clears the list.
                    if (pageno == 1)
                        data.clear()
                    data.addAll(t.data.dataList)
                    pageno = t.data.nextPage
                    selectorV2G(true)
                    findViewById<RecyclerView>(R.id.base_rv)
                        .adapter!!.notifyDataSetChanged()
                }

                // The rows are left untouched, so a failed request keeps whatever is already
                // shown.
                override fun onError(t: Throwable) {
                    super.onError(t)
                    selectorV2G(false)
                }
            })
    }

    private fun selectorV2G(success: Boolean) {
        // Visibility depends on the whole list, so a failed load-more with existing rows keeps the
        // list visible.
        if (data.isEmpty()) {
            findViewById<DrawableTextView>(R.id.base_bg)?.visibility = View.VISIBLE//无数据显示
            findViewById<SmartRefreshLayout>(R.id.base_sr)?.visibility = View.GONE//无数据隐藏
        } else {
            findViewById<DrawableTextView>(R.id.base_bg)?.visibility = View.GONE//有数据隐藏
            findViewById<SmartRefreshLayout>(R.id.base_sr)?.visibility = View.VISIBLE//有数据显示
        }
        // Both refresh and load-more are finished whichever one started the request, so neither
        // animation is left running.
        findViewById<SmartRefreshLayout>(R.id.base_sr)?.finishRefresh(success)
        findViewById<SmartRefreshLayout>(R.id.base_sr)?.finishLoadMore(success)
    }

    override fun provideContentViewId(): Int = R.layout.activity_red_package
}
