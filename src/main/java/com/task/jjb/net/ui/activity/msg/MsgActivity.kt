/*
 * A message center that uses the same paged fetch as the task notification screen and adds an
 * empty-state view. newWork requests the current page, merges the results into data and passes the
 * outcome to selectorV2G. After each response or failure, selectorV2G shows base_bg in place of
 * the refresh layout when the list is empty, and it ends both refresh animations.
 */
package com.task.jjb.net.ui.activity.msg

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.task.jjb.App
import com.task.jjb.R
import com.task.jjb.net.network.BaseResponseEntity
import com.task.jjb.net.network.HttpObserver
import com.task.jjb.net.ui.activity.message_center.MessageListBean
import com.task.jjb.net.ui.base.BaseActivity
import com.task.jjb.net.utils.applySchedulers
import com.task.jjb.net.utils.getTimeTwo
import com.task.jjb.net.wiget.DrawableTextView
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

/**
 * 消息通知中心
 * */
class MsgActivity : BaseActivity() {
    override fun provideContentViewId() = R.layout.activity_msg
    /**
     * The adapter is built on this same list; newWork changes it in place and then notifies the
     * adapter.
     */
    val data = ArrayList<MessageListBean.DataList>()
    /**
     * Next page to request: 1 means a fresh load, and after each success it holds the server's
     * nextPage.
     */
    private var pageno = 1

    override fun initView() {

    }

    override fun initData() {
        // The placeholder text is set before the first fetch, so the empty view has content if no
        // messages arrive.
        findViewById<DrawableTextView>(R.id.base_bg).text = "你还没有收到消息"
        findViewById<RecyclerView>(R.id.base_rv).layoutManager = LinearLayoutManager(this@MsgActivity)
        findViewById<RecyclerView>(R.id.base_rv).adapter = object : CommonAdapter<MessageListBean.DataList>(this@MsgActivity, R.layout.item_msg_list, data) {
            override fun convert(holder: ViewHolder?, t: MessageListBean.DataList?, position: Int) {
                holder?.setText(R.id.item_msg_title, t?.title)
                holder?.setText(R.id.item_msg_desc, t?.content)
                holder?.getView<TextView>(R.id.item_msg_time)?.text = getTimeTwo(this@MsgActivity, t?.createTime!!, "yyyy-MM-dd HH:mm:ss")
            }

        }
        newWork()
    }

    override fun initListener() {
        findViewById<DrawableTextView>(R.id.msg_back).setOnClickListener { finish() }
        findViewById<SmartRefreshLayout>(R.id.base_sr).setOnRefreshListener {
            pageno = 1
            newWork()
        }
        findViewById<SmartRefreshLayout>(R.id.base_sr).setOnLoadMoreListener {
            // Same rule as the task screen: a pageno of 0 or 1 means no next page, so load-more
            // finishes as failed without a request. Any other value is sent as the page number.
            if (pageno == 1 || pageno == 0) {
                findViewById<SmartRefreshLayout>(R.id.base_sr).finishLoadMore(false)
            } else {
                newWork()
            }
        }
    }

    private fun newWork() {
        val map = LinkedHashMap<String, String>()
        map["pageno"] = pageno.toString()
        App.instance?.getMessage(map)!!
                .applySchedulers()
                .subscribe(object : HttpObserver<BaseResponseEntity<MessageListBean>>(this@MsgActivity) {
                    override fun success(t: BaseResponseEntity<MessageListBean>) {
                        // A page-1 response, from the first load or a pull-to-refresh, replaces
                        // the list; other pages are appended.
                        if (pageno == 1) {
                            data?.clear()
                        }
                        data?.addAll(t.data.dataList)
                        pageno = t.data.nextPage
                        // Visibility is decided only after data has been updated, so an empty
                        // first page shows the placeholder.
                        selectorV2G(true)
                        findViewById<RecyclerView>(R.id.base_rv).adapter!!.notifyDataSetChanged()
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        // On failure data is kept, so rows already loaded stay visible; only an
                        // empty list switches to the placeholder.
                        selectorV2G(false)
                    }
                })

    }

    /**
     * Chooses the placeholder or the list by whether data is empty, then ends refresh and
     * load-more using b as the success flag.
     */
    private fun selectorV2G(b: Boolean) {
        if (data?.isEmpty() == true) {
            findViewById<DrawableTextView>(R.id.base_bg)?.visibility = View.VISIBLE
            findViewById<SmartRefreshLayout>(R.id.base_sr)?.visibility = View.GONE
        } else {
            findViewById<DrawableTextView>(R.id.base_bg)?.visibility = View.GONE
            findViewById<SmartRefreshLayout>(R.id.base_sr)?.visibility = View.VISIBLE
        }
        findViewById<SmartRefreshLayout>(R.id.base_sr)?.finishRefresh(b)
        findViewById<SmartRefreshLayout>(R.id.base_sr)?.finishLoadMore(b)
    }
}
