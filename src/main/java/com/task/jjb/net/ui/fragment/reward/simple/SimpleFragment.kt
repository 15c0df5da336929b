/*
 * Shows a paged list of type-1 tasks in a pull-to-refresh RecyclerView, loading each page through
 * App.instance.getTaskList. initView must run before initData, because it creates the list the
 * adapter is bound to and registers with EventBus. Refresh, load-more and sort events all go
 * through newWork, which records the filters and requests the page held in pageno. On success it
 * replaces or appends rows and stores the server's next page number.
 */
package com.task.jjb.net.ui.fragment.reward.simple

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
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
import kotlinx.android.synthetic.main.base_rv.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

//简单任务
class SimpleFragment: BaseFragment() {

    /**
     * Page to request next; set to 1 to make the reply replace the list, later overwritten by the
     * server's nextPage.
     */
    private var pageno: Int = 1
    // The filters the shown list was asked with; load-more asks the next page with the same ones.
    private var isRec = "-1"
    private var priceSort = "-1"
    /**
     * Created once in initView and handed to the adapter, so filling this same list is what
     * changes the rows.
     */
    private var data: MutableList<TaskBean.Datas>? = null
    override fun initView(rootView: View) {
        data = ArrayList()
        EventBus.getDefault().register(this)
    }

    override fun provideContentViewId(): Int = R.layout.base_rv

    override fun initData() {
        base_rv.layoutManager = LinearLayoutManager(mContext)
        base_rv.adapter = object : CommonAdapter<TaskBean.Datas>(mContext, R.layout.item_reward, data) {
            override fun convert(holder: ViewHolder?, t: TaskBean.Datas?, position: Int) {
                // suspended tasks are hidden
                if (t?.isSuspend==1){
                    holder?.itemView?.visibility = View.GONE
                }else{
                    holder?.itemView?.visibility = View.VISIBLE
                }
                holder?.getView<TextView>(R.id.item_task_title)?.text = t?.title
                holder?.getView<TextView>(R.id.item_task_info)?.text = "${t?.joinNum}人已赚入"
                holder?.getView<TextView>(R.id.item_task_money)?.text = "赏${t?.price}元"
                holder?.getView<TextView>(R.id.item_user_task_money)?.text = "会员赏${t?.userPrice}元"
                // Left places are taskNum minus joinNum, e.g. 50 and 12 show "剩38个名额"; a null
                // taskNum throws here.
                val residue = t!!.taskNum!! - t.joinNum
                holder?.getView<TextView>(R.id.item_task_num)?.text = "剩${residue}个名额"
                // The price string is parsed as a double and throws if it is not numeric. 2.0
                // picks the recommended icon, 8.0 the simple icon and 12.0 the senior icon.
                val price = java.lang.Double.parseDouble(t?.price)
                if (price in 0.0..3.0){
                    Glide.with(mContext).load(R.drawable.new_recommended_icon).into(holder?.getView<ImageView>(R.id.item_record_icon)!!)
                }else if (price in 4.0..10.0){
                    Glide.with(mContext).load(R.drawable.new_simple_icon).into(holder?.getView<ImageView>(R.id.item_record_icon)!!)
                }else{
                    Glide.with(mContext).load(R.drawable.new_senior_icon).into(holder?.getView<ImageView>(R.id.item_record_icon)!!)
                }
                // A new listener is set on each bind, so a recycled row always opens the task it
                // currently shows, passed as the "id" extra.
                holder?.itemView?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        val intent = Intent(activity, SubTaskInfoActivity::class.java)
                        intent.putExtra("id", t!!.id)
                        startActivity(intent)
                    }
                })
            }

        }
        newWork("-1","-1")
    }
    /**
     * Receives every String posted on EventBus on the main thread; only the three keys below act,
     * and any other string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDelete(event:String){
        when(event){
            "DropA" ->{
                pageno = 1
                newWork("-1","1")
            }
            "risingA" ->{
                pageno = 1
                newWork("-1","0")
            }
            "recommendedA" ->{
                pageno = 1
                newWork("1","0")
            }
        }
    }

    override fun initListener() {
        base_sr.setOnRefreshListener {
            pageno = 1
            newWork("-1","-1")
        }.setOnLoadMoreListener {
            // While pageno is 1 or 0, load-more sends no request and ends as failed.
            if (pageno == 1 || pageno==0) {
                base_sr.finishLoadMore(false)
                return@setOnLoadMoreListener
            }
            newWork(isRec,priceSort)
        }
    }
    /**
     * Pairs with the register call in initView so the bus stops delivering to a destroyed
     * fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The filters are stored before the request is sent, so load-more repeats them even when this
     * request fails.
     */
    private fun newWork(is_rec:String,price:String){
        isRec = is_rec
        priceSort = price
        val map = LinkedHashMap<String, String>()
        map["type"] = "1"
        map["pageno"] = pageno.toString()
        map["is_rec"] = is_rec
        map["price"] = price
        mCompositeSubscription!!.add(
                App.instance
                        ?.getTaskList(map)!!
                        .applySchedulers()
                        .subscribe(object : HttpObserver<BaseResponseEntity<TaskBean>>(activity!!) {
                            override fun success(t: BaseResponseEntity<TaskBean>) {
                                // pageno is read when the reply arrives: page 1 clears the old
                                // rows first, so a refresh replaces rather than appends.
                                if (pageno == 1) {
                                    data?.clear()
                                }
                                data?.addAll(t.data.list)
                                pageno = t.data.nextPage
                                // Both indicators are finished because this one callback serves
                                // refresh and load-more alike.
                                base_sr.finishRefresh(true)
                                base_sr.finishLoadMore(true)
                                base_rv.adapter!!.notifyDataSetChanged()
                            }

                            // On failure the rows and pageno stay as they were, so the next
                            // load-more asks for the same page again.
                            override fun onError(t: Throwable) {
                                super.onError(t)
                                base_sr.finishRefresh(false)
                                base_sr.finishLoadMore(false)
                            }
                        })
        )
    }

}
