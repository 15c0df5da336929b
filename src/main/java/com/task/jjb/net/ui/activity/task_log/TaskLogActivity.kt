/*
 * Shows a paged list of task-log days, where each row holds a date, that day's income and a nested
 * list of entries whose icon is chosen by `formType`. `initData` binds the outer adapter to the
 * shared `data` list and fetches the first page. Pull-to-refresh resets `pageno` to 1 and fetches
 * again, while load-more fetches whatever page `pageno` holds. `getDayTaskLog` sends `pageno`,
 * then replaces or appends rows, advances the page and calls `selectorV2G`. `selectorV2G` switches
 * between the empty-state text and the list and ends both spinners.
 */
package com.task.jjb.net.ui.activity.task_log

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.task.jjb.App
import com.task.jjb.R
import com.task.jjb.net.network.BaseResponseEntity
import com.task.jjb.net.network.HttpObserver
import com.task.jjb.net.ui.base.BaseActivity
import com.task.jjb.net.utils.applySchedulers
import com.task.jjb.net.utils.setCenterCrop
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import kotlinx.android.synthetic.main.activity_task_log.*

class TaskLogActivity : BaseActivity() {


    // Backing list of the outer adapter, changed in place so the adapter made in `initData` sees
    // new rows after `notifyDataSetChanged`.
    var data = ArrayList<TaskLogBean>()
    // Page to request next: it starts at 1 and rises by one after each successful response.
    private var pageno = 1
    override fun initView() {
        base_bg.text = "你还没有做过任务"
    }
    override fun initData() {
        base_rv.layoutManager = LinearLayoutManager(this)
        base_rv.adapter = object : CommonAdapter<TaskLogBean>(this, R.layout.item_task_log, data) {
            override fun convert(holder: ViewHolder?, t: TaskLogBean, position: Int) {
                // Each outer row gets a new nested adapter over that day's entries.
                setItemRv(holder?.getView(R.id.task_log_rv), t.dataList)

                holder?.getView<TextView>(R.id.task_log_date)?.setText(t.date)
                holder?.getView<TextView>(R.id.task_log_total)?.setText("赚了" + t.income + "元")
            }

        }
        getDayTaskLog()
    }

    override fun initListener() {
        task_log_back.setOnClickListener {
            finish()
        }

        base_sr.setOnRefreshListener {
            // Resetting to 1 makes the next success clear `data` instead of appending to it.
            pageno = 1
            getDayTaskLog()
        }
        base_sr.setOnLoadMoreListener {
            // Load-more is refused while pageno is 1 or 0, that is before the first page has come;
            // each page that comes moves pageno on to the next one.
            if (pageno == 1 || pageno == 0) {
                base_sr.finishLoadMore(false)
            } else {
                getDayTaskLog()
            }
        }
    }

    private fun setItemRv(rv: RecyclerView?, dataList: List<TaskLogBean.DataList>) {
        rv?.layoutManager = LinearLayoutManager(this)
        rv?.adapter = object : CommonAdapter<TaskLogBean.DataList>(this, R.layout.item_task_log_rv, dataList) {
            override fun convert(holder: ViewHolder?, t: TaskLogBean.DataList?, position: Int) {
                holder?.getView<TextView>(R.id.task_log_title)?.setText(t?.title)
                holder?.getView<TextView>(R.id.task_log_detail)?.setText(t?.detail)
                holder?.getView<TextView>(R.id.task_log_money)?.setText("+" + t?.money + "元")
                val icon = holder?.getView<ImageView>(R.id.task_log_icon)
                // Only the listed `formType` values set an image; any other value leaves the icon
                // view as it is.
                when (t?.formType) {
                    1 -> {
                        icon?.setImageDrawable(resources.getDrawable(R.drawable.log_shape_icon))
                    }
                    2 -> {
                        icon?.setImageDrawable(resources.getDrawable(R.drawable.log_task_icon))
                    }
                    5 -> {
                        icon?.setImageDrawable(resources.getDrawable(R.drawable.home_proceed_icon))
                    }
                    6 -> {
                        icon?.setImageDrawable(resources.getDrawable(R.drawable.log_apprentice_icon))
                    }
                    7 -> {
                        // Image loading for remote icons is skipped once the activity is
                        // finishing.
                        if (!isFinishing) {
                            setCenterCrop(this@TaskLogActivity, t?.icon!!, icon!!)
                        }
                    }
                    8 -> {
                        icon?.setImageDrawable(resources.getDrawable(R.drawable.log_advertising_icon))
                    }
                    9 -> {
                        icon?.setImageDrawable(resources.getDrawable(R.drawable.log_news_icon))
                    }
                    10 -> {
                        icon?.setImageDrawable(resources.getDrawable(R.drawable.log_play_icon))
                    }
                    11 -> {
                        icon?.setImageDrawable(resources.getDrawable(R.drawable.video_icon))
                    }
                }
            }

        }
    }

    private fun getDayTaskLog() {
        val map = mutableMapOf<String, String>()
        map["pageno"] = pageno.toString()
        App.testInstance?.getDayTaskLog(map)?.applySchedulers()!!.subscribe(object : HttpObserver<BaseResponseEntity<List<TaskLogBean>>>(this) {
            override fun success(t: BaseResponseEntity<List<TaskLogBean>>) {
                // Example: with pageno 1 the old rows are dropped, page 1 is added and pageno
                // becomes 2. A later load-more then requests page 2 and appends it.
                if (pageno == 1) {
                    data.clear()
                }
                data.addAll(t.data)
                pageno++
                selectorV2G(true)
                base_rv.adapter!!.notifyDataSetChanged()
            }

            // On failure `data` and `pageno` stay as they were, so the next load-more asks for the
            // same page again.
            override fun onError(t: Throwable) {
                super.onError(t)
                selectorV2G(false)
            }
        })
    }

    // `b` only tells the spinners whether the refresh or load succeeded. The empty view depends
    // solely on `data`, so a failed first load shows the empty-state text.
    private fun selectorV2G(b: Boolean) {
        if (data.isEmpty()) {
            base_bg?.visibility = View.VISIBLE
            base_sr?.visibility = View.GONE
        } else {
            base_bg?.visibility = View.GONE
            base_sr?.visibility = View.VISIBLE
        }
        base_sr?.finishRefresh(b)
        base_sr?.finishLoadMore(b)
    }

    override fun provideContentViewId(): Int = R.layout.activity_task_log
}
