/*
 * Lists WeChat payment records, requested with pay_type "1", in a paged, pull-to-refresh list
 * whose rows show title, amount in 元, creation time and a fixed icon. Views are found in initView,
 * and initData attaches an adapter over the shared data list before the first request. Refresh
 * resets pageno to 1 and reloads, while load-more requests the stored next page. After each
 * response or error, selectorV2G switches between the list and the empty view and ends both
 * loading indicators.
 */
package com.task.jjb.net.ui.activity.payment_details

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.task.jjb.App
import com.task.jjb.R
import com.task.jjb.net.network.BaseResponseEntity
import com.task.jjb.net.network.HttpObserver
import com.task.jjb.net.ui.activity.payment_details.bean.Withdrawbean
import com.task.jjb.net.ui.base.BaseFragment
import com.task.jjb.net.utils.applySchedulers
import com.task.jjb.net.wiget.DrawableTextView
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

/**
 * 微信
 */
class WeChatRPFragment : BaseFragment() {
    override fun provideContentViewId(): Int {
        return R.layout.base_rv
    }

    private var base_sr: SmartRefreshLayout? = null
    private var base_rv: RecyclerView? = null
    private var base_bg: DrawableTextView? = null
    override fun initView(rootView: View) {
        base_sr = rootView.findViewById(R.id.base_sr)
        base_rv = rootView.findViewById(R.id.base_rv)
        base_bg = rootView.findViewById(R.id.base_bg)

    }

    /**
     * Shared with the adapter, so notifyDataSetChanged after a change redraws it. Rows accumulate
     * across pages until page 1 is fetched again.
     */
    private var data: ArrayList<Withdrawbean.DataList> = ArrayList()
    override fun initData() {


        base_rv?.layoutManager = LinearLayoutManager(getMContext())
        base_rv?.adapter = object : CommonAdapter<Withdrawbean.DataList>(getMContext(), R.layout.item_payment_details, data) {
            override fun convert(holder: ViewHolder?, t: Withdrawbean.DataList?, position: Int) {
                holder?.getView<TextView>(R.id.item_payment_title)?.text = t?.title
                holder?.getView<TextView>(R.id.item_payment_money)?.text = t?.money + "元"
                // The non-null assertion throws if a record arrives without createTime.
                holder?.getView<TextView>(R.id.item_payment_date)?.text = t?.createTime!!
                holder?.getView<ImageView>(R.id.item_payment_icon)?.setImageDrawable(resources.getDrawable(R.drawable.payment_first_icon))
            }

        }
        newWork()
    }

    /**
     * Holds the server's nextPage value after every successful load, and 1 again after a
     * pull-to-refresh.
     */
    private var pageno = 1
    override fun initListener() {
        base_sr?.setOnRefreshListener { pageno = 1;newWork() }
        base_sr?.setOnLoadMoreListener{
            // Values 0 and 1 both stop paging. When nextPage comes back as 0, further swipes
            // finish immediately without a network call.
            if (pageno == 1 || pageno == 0) base_sr?.finishLoadMore(false) else newWork()
        }
    }

    private fun newWork() {
        val map = LinkedHashMap<String, String>()
        map["pay_type"] = "1"
        map["pageno"] = pageno.toString()
        App.testInstance?.getWithdrawList2(map)!!.applySchedulers()
                .subscribe(object : HttpObserver<BaseResponseEntity<Withdrawbean>>(activity!!) {
                    override fun success(t: BaseResponseEntity<Withdrawbean>) {
                        // Clearing only for page 1 keeps later pages appended below earlier ones.
                        if (pageno == 1) data.clear()
                        data.addAll(t.data.dataList)
                        // Updated before selectorV2G, so the next load-more check sees the new
                        // page.
                        pageno = t.data.nextPage
                        selectorV2G(true)
                        base_rv?.adapter!!.notifyDataSetChanged()
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        // Passes false so the refresh layout shows the load as failed; the current
                        // rows stay visible.
                        selectorV2G(false)
                    }
                })
    }

    private fun selectorV2G(success: Boolean) {
        // The choice depends only on whether any rows are held, not on whether this request
        // succeeded.
        if (data.isEmpty()) {
            base_bg?.visibility = View.VISIBLE
            base_sr?.visibility = View.GONE
        } else {
            base_bg?.visibility = View.GONE
            base_sr?.visibility = View.VISIBLE
        }
        base_sr?.finishRefresh(success)
        base_sr?.finishLoadMore(success)
    }
}
