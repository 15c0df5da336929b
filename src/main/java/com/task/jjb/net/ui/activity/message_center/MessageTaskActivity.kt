/*
 * Shows a paged list of task notifications: initData binds a RecyclerView adapter to the data list
 * and fetches the first page, and initListener wires pull-to-refresh, load-more and the back
 * button. Every fetch goes through newWork, which sends the current pageno and then either
 * replaces or extends data. It stores the server's next page number back into pageno and ends the
 * refresh or load-more animation with a success or failure flag.
 */
package com.task.jjb.net.ui.activity.message_center

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.task.jjb.App
import com.task.jjb.R
import com.task.jjb.net.network.BaseResponseEntity
import com.task.jjb.net.network.HttpObserver
import com.task.jjb.net.ui.base.BaseActivity
import com.task.jjb.net.utils.applySchedulers
import com.task.jjb.net.utils.getTimeTwo
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

/**
 * 任务通知
 * */
class MessageTaskActivity : BaseActivity() {

    override fun provideContentViewId() = R.layout.activity_message_task

    /**
     * The adapter is built on this same list; newWork clears and appends to it and then calls
     * notifyDataSetChanged, so the rows follow its contents.
     */
    val data: MutableList<MessageListBean.DataList>? = ArrayList()

    /**
     * Page to request next; it starts at 1 and is overwritten with nextPage after each successful
     * response.
     */
    private var pageno = 1

    override fun initView() {
        findViewById<TextView>(R.id.base_title).text = "任务通知"
    }

    override fun initData() {
        findViewById<RecyclerView>(R.id.base_rv).layoutManager = LinearLayoutManager(this@MessageTaskActivity)
        findViewById<RecyclerView>(R.id.base_rv).adapter = object : CommonAdapter<MessageListBean.DataList>(this@MessageTaskActivity, R.layout.item_msg_list, data) {
            override fun convert(holder: ViewHolder?, t: MessageListBean.DataList?, position: Int) {
                holder?.setText(R.id.item_msg_title, t?.title)
                holder?.setText(R.id.item_msg_desc, t?.content)
                holder?.getView<TextView>(R.id.item_msg_time)?.text = getTimeTwo(this@MessageTaskActivity, t?.createTime!!, "yyyy-MM-dd HH:mm:ss")
            }

        }
        newWork()
    }

    override fun initListener() {
        super.initListener()
        findViewById<SmartRefreshLayout>(R.id.base_sr).setOnRefreshListener {
            // Resetting to 1 makes the next successful response clear the list before adding the
            // first page.
            pageno = 1
            newWork()
        }
        findViewById<SmartRefreshLayout>(R.id.base_sr).setOnLoadMoreListener {
            // A stored page of 0 or 1 means there is no further page, so load-more finishes as
            // failed without sending a request. For example, if page 1 returns nextPage 2,
            // load-more requests page 2; if that returns nextPage 0, the next load-more stops
            // here.
            if (pageno == 1 || pageno == 0) {
                findViewById<SmartRefreshLayout>(R.id.base_sr).finishLoadMore(false)
            } else {
                newWork()
            }
        }
        findViewById<ImageView>(R.id.base_back).setOnClickListener { finish() }
    }


    private fun newWork() {
        val map = LinkedHashMap<String, String>()
        map["pageno"] = pageno.toString()
        App.instance?.getMessage(map)!!
                .applySchedulers()
                .subscribe(object : HttpObserver<BaseResponseEntity<MessageListBean>>(this@MessageTaskActivity) {
                    override fun success(t: BaseResponseEntity<MessageListBean>) {
                        // Only a page-1 response replaces the list; responses for later pages are
                        // appended.
                        if (pageno == 1) {
                            data?.clear()
                        }
                        data?.addAll(t.data.dataList)
                        pageno = t.data.nextPage
                        // Both animations are ended because this one callback serves refresh and
                        // load-more alike.
                        findViewById<SmartRefreshLayout>(R.id.base_sr).finishRefresh(true)
                        findViewById<SmartRefreshLayout>(R.id.base_sr).finishLoadMore(true)
                        findViewById<RecyclerView>(R.id.base_rv).adapter!!.notifyDataSetChanged()
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        // On failure pageno and data are left unchanged, so the next attempt
                        // requests the same page again.
                        findViewById<SmartRefreshLayout>(R.id.base_sr).finishRefresh(false)
                        findViewById<SmartRefreshLayout>(R.id.base_sr).finishLoadMore(false)
                    }
                })

    }
}
