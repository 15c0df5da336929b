/*
 * Shows a paged list of tasks fetched with type "2", with pull-to-refresh, load-more and filter
 * changes sent as EventBus strings. initView creates the backing list and registers for events,
 * and initData builds the adapter over that list and asks for page one. newWork sends a request
 * and, on success, either replaces or extends the list and then notifies the adapter. pageno is
 * shared by all paths: callers reset it to 1 for a fresh query, and each success sets it to the
 * server's nextPage. The registration made in initView is undone in onDestroy.
 */
package com.task.jjb.net.ui.fragment.reward.senior

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.task.jjb.App
import com.task.jjb.R
import com.task.jjb.net.network.BaseResponseEntity
import com.task.jjb.net.network.HttpObserver
import com.task.jjb.net.ui.base.BaseFragment
import com.task.jjb.net.ui.fragment.reward.SubTaskInfoActivity
import com.task.jjb.net.ui.fragment.reward.bean.TaskBean
import com.task.jjb.net.utils.applySchedulers
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import kotlinx.android.synthetic.main.base_rv.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SeniorFragment:BaseFragment() {

    /**
     * Page the next request asks for; 1 means the result replaces the list, and load-more sends no
     * request while it is 1 or 0.
     */
    private var pageno = 1
    // The filters the shown list was asked with; load-more asks the next page with the same ones.
    private var isRec = "-1"
    private var priceSort = "-1"

    /**
     * Created in initView before initData hands it to the adapter, which shows this same list, so
     * clearing or adding to it and then notifying updates the screen.
     */
    private var data:MutableList<TaskBean.Datas>? = null

    override fun initView(rootView: View) {
        data = ArrayList()
        EventBus.getDefault().register(this)
    }

    override fun initData() {
        view.base_rv.layoutManager = LinearLayoutManager(mContext)
        view.base_rv.adapter = object : CommonAdapter<TaskBean.Datas>(mContext,R.layout.item_reward,data) {
            override fun convert(holder: ViewHolder?, t: TaskBean.Datas?, position: Int) {
                // Suspended tasks stay in the list but are hidden; visibility is set both ways
                // because row views are reused.
                if (t?.isSuspend == 1) {
                    holder?.itemView?.visibility = View.GONE
                }else{
                    holder?.itemView?.visibility = View.VISIBLE
                }
                holder?.getView<TextView>(R.id.item_task_title)?.text = t?.title
                holder?.getView<TextView>(R.id.item_task_info)?.text = "${t?.joinNum}人已赚入"
                holder?.getView<TextView>(R.id.item_task_money)?.text = "赏${t?.price}元"
                holder?.getView<TextView>(R.id.item_user_task_money)?.text = "会员赏${t?.userPrice}元"
                // Places left are taskNum minus joinNum, e.g. 50 and 12 give 38; this throws if t
                // or taskNum is null.
                val nums = t!!.taskNum!! - t!!.joinNum
                holder?.getView<TextView>(R.id.item_task_num)?.text = "剩"+nums+"个名额"
                // For example 2.5 gets the recommended icon, 6 the simple icon, and 3.5 or 12 the
                // senior icon.
                val price = t!!.price.toDouble()
                // whole-number bounds: a price between 3 and 4 matches neither range
                when(price){
                    in 0.0..3.0->{
                        Glide.with(mContext).load(R.drawable.new_recommended_icon).into(holder?.getView<ImageView>(R.id.item_record_icon)!!)
                    }
                    in 4.0..10.0->{
                        Glide.with(mContext).load(R.drawable.new_simple_icon).into(holder?.getView<ImageView>(R.id.item_record_icon)!!)
                    }
                    else->{
                        Glide.with(mContext).load(R.drawable.new_senior_icon).into(holder?.getView<ImageView>(R.id.item_record_icon)!!)
                    }
                }

                holder?.itemView?.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        var intent = Intent(activity, SubTaskInfoActivity::class.java)
                        // The detail screen receives the task id under the key "id".
                        intent.putExtra("id",t.id)
                        startActivity(intent)
                    }

                })

            }

        }
        // First load uses both filters "-1", the same request pull-to-refresh sends.
        newWork("-1","-1")
    }

    /**
     * Runs on the main thread and ignores unknown strings. Each known event restarts at page 1 so
     * the result replaces the list, sending is_rec and price as "1","0" for recommendedB, "-1","0"
     * for risingB and "-1","1" for DropB.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDelete(event:String){
        when (event) {
            "recommendedB" -> {
                pageno = 1
                newWork("1","0")
            }
            "risingB" -> {
                pageno = 1
                newWork("-1","0")
            }

            "DropB" -> {
                pageno = 1
                newWork("-1","1")
            }
        }
    }

    override fun initListener() {
        view.base_sr.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Refresh drops any chosen filter and reloads page one unfiltered.
                pageno = 1
                newWork("-1","-1")
            }

        })

        view.base_sr.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // After a success pageno holds nextPage; at 1 or 0 loading ends without a request,
                // because asking page 1 would clear the list.
                if (pageno == 1 || pageno == 0) {
                    view.base_sr.finishLoadMore(false)
                }else{
                    newWork(isRec,priceSort)
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun newWork(is_rec:String,price:String) {
        // Kept so that a later load-more repeats the same filters.
        isRec = is_rec
        priceSort = price
        var map = mutableMapOf<String,String>()
        map["type"] = "2"
        map["pageno"] = pageno.toString()
        map["is_rec"] = is_rec
        map["price"] = price
        mCompositeSubscription!!.add(App.instance?.getTaskList(map)!!
                .applySchedulers()
                .subscribe(object : HttpObserver<BaseResponseEntity<TaskBean>>(activity!!) {
                    override fun success(t: BaseResponseEntity<TaskBean>) {
                        // Page one replaces the list; any later page is appended after what is
                        // already shown.
                        if (pageno == 1) {
                            data?.clear()
                        }
                        data?.addAll(t.data.list)
                        // The next request and the load-more check both use this value.
                        pageno = t.data.nextPage
                        view.base_sr.finishRefresh(true)
                        view.base_sr.finishLoadMore(true)
                        view.base_rv.adapter!!.notifyDataSetChanged()
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        // On failure pageno and data are left as they were, so the next load-more
                        // asks for the same page again.
                        view.base_sr.finishRefresh(false)
                        view.base_sr.finishLoadMore(false)
                    }

                }))
    }

    override fun provideContentViewId(): Int {
        return R.layout.base_rv;
    }

}
