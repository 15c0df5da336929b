/*
 * Shows a paged, pull-to-refresh list of the user's task progress records that are fetched from
 * the server. initView binds the views. initData resets the shared joinedList, attaches an adapter
 * that renders each record and loads the first page, and initListener wires refresh and load-more
 * to getData. getData requests the current pageno; on success it replaces or appends to joinedList
 * and moves pageno to the server's nextPage. selectorV2G then switches between the empty
 * placeholder and the list, and ends any pending refresh or load-more.
 */
package com.task.jjb.net.ui.fragment.makemoney.fragment

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.task.jjb.App
import com.task.jjb.R
import com.task.jjb.net.network.BaseResponseEntity
import com.task.jjb.net.network.HttpObserver
import com.task.jjb.net.ui.base.BaseFragment
import com.task.jjb.net.ui.fragment.makemoney.bean.GameTaskLogBean
import com.task.jjb.net.utils.applySchedulers
import com.task.jjb.net.utils.setCenterCrop
import com.task.jjb.net.utils.startAc
import com.task.jjb.net.wiget.CircularProgressView
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import org.greenrobot.eventbus.EventBus

class MeParticipationFragment : BaseFragment() {

    private var sr: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var participation_l: LinearLayout? = null
    /**
     * The adapter reads this list directly, so it must be notified after each change made here.
     */
    private var joinedList: ArrayList<GameTaskLogBean.DataList> = ArrayList()
    /**
     * This is the page to request next. It is reset to 1 on refresh, then overwritten by the
     * server's nextPage after each successful load.
     */
    private var pageno: Int = 1

    override fun provideContentViewId(): Int {
        return R.layout.fragment_me_participation
    }

    override fun initView(rootView: View) {

        sr = rootView.findViewById(R.id.participation_sr)
        recyclerView = rootView.findViewById(R.id.participation_rv)
        participation_l = rootView.findViewById(R.id.participation_l)
    }

    override fun initData() {

        // Clearing here keeps records from an earlier initData call from showing before the first
        // page arrives.
        if (!joinedList.isEmpty()){
            joinedList.clear()
        }
        recyclerView?.layoutManager = LinearLayoutManager(mContext)
        recyclerView?.adapter = object : CommonAdapter<GameTaskLogBean.DataList>(mContext, R.layout.item_participation, joinedList) {
            override fun convert(holder: ViewHolder?, t: GameTaskLogBean.DataList?, position: Int) {
                // A totalStep of zero is raised to 1, so the label and the progress maximum never
                // show a zero total; for example, step 0 with totalStep 0 displays "0/1".
                if (t?.totalStep==0){
                    t.totalStep=1
                }
                holder?.getView<TextView>(R.id.item_participation_tv)?.text = "${t?.step}/${t?.totalStep}"
                holder?.getView<CircularProgressView>(R.id.item_participation_progress)?.progress = t?.step!!
                holder?.getView<CircularProgressView>(R.id.item_participation_progress)?.maxProgress = t.totalStep
                if (mContext != null) {
                    mContext?.setCenterCrop(t.icon, holder?.getView<ImageView>(R.id.participation_icon)!!)
                }
                holder?.getView<TextView>(R.id.participation_name)?.text = t.title
                val btn = holder?.getView<TextView>(R.id.participation_money)
                holder?.getView<TextView>(R.id.participation_num)?.text = "已赚${t.money}元 剩余${t.leaveDays}天"
                // A record whose step equals totalStep is labelled as finished. Otherwise, type 1
                // shows totalMoney and every other type shows nextMoney.
                when {
                    t.step==t.totalStep -> btn?.text="任务已完成"
                    t.taskType==1 -> btn?.text="继续赚钱${t.totalMoney}元"
                    else -> btn?.text="继续赚钱${t.nextMoney}元"
                }
                holder?.itemView?.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(view: View?) {

                        // The identifier passed to startAc depends on taskType: type 1 uses
                        // taskId, type 3 uses adid, and any other type uses adlink plus the title.
                        when {
                            t.taskType == 1 -> mContext.startAc(t.taskType, t.taskId.toString(), "")
                            t.taskType == 3 -> mContext.startAc(t.taskType, t.adid, "")
                            else -> mContext.startAc(t.taskType, t.adlink.toString(), t.title)
                        }

                    }

                })
            }
        }
        getData()
    }

    override fun initListener() {
        view!!.findViewById<TextView>(R.id.participation_btn).setOnClickListener {
            // Posts a plain string event; any EventBus subscriber for String events receives
            // "showPopup".
            EventBus.getDefault().post("showPopup")
        }
        sr?.setOnRefreshListener {
            pageno = 1
            getData()
        }
        sr?.setOnLoadMoreListener {
            // When pageno is 1 or 0, no page is requested and load-more ends as failed. Otherwise
            // it fetches the page stored from the last nextPage.
            if (pageno == 1 || pageno == 0) {
                sr?.finishLoadMore(false)
            } else {
                getData()
            }
        }
    }

    private fun getData() {

        val map = LinkedHashMap<String, String>()
        map["pageno"] = "$pageno"

        App.testInstance?.getTaskLog(map)
                ?.applySchedulers()
                ?.subscribe(object : HttpObserver<BaseResponseEntity<GameTaskLogBean>>(mContext!!) {

                    override fun success(t: BaseResponseEntity<GameTaskLogBean>) {

                        // Page 1 replaces the list and later pages append to it; for example,
                        // after a refresh pageno is 1, so the old rows are dropped before the new
                        // ones are added.
                        if (pageno == 1) joinedList.clear()
                        joinedList.addAll(t.data.dataList)
                        pageno = t.data.nextPage
                        selectorV2G(true)
                        recyclerView?.adapter!!.notifyDataSetChanged()
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        // On error the list is kept as it is, and the indicators are ended as
                        // failed.
                        selectorV2G(false)
                    }

                })
    }

    /**
     * Runs after each request with its success flag. Both finish calls are made, so whichever
     * indicator is active gets stopped.
     */
    private fun selectorV2G(success: Boolean) {
        if (joinedList.isEmpty()) {
            participation_l?.visibility = View.VISIBLE
            sr?.visibility = View.GONE
        } else {
            participation_l?.visibility = View.GONE
            sr?.visibility = View.VISIBLE
        }
        sr?.finishRefresh(success)
        sr?.finishLoadMore(success)
    }


}
