/*
 * Shows a paged, pull-to-refresh list of records requested with pay_type 2, one row per record
 * with its title, amount in yuan, creation time and a fixed icon. initView binds the refresh
 * layout, the list and the empty-state view. initData puts an adapter over the shared data list
 * and sends the first request. initListener wires refresh and load more. newWork sends pageno; on
 * success it replaces or appends rows and stores the server's nextPage back into pageno, which the
 * load-more guard reads. selectorV2G then switches between the empty view and the list and ends
 * both refresh animations.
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
import java.util.ArrayList
import java.util.LinkedHashMap

class IncomeFragment : BaseFragment() {

    /**
     * The adapter holds this same list, so it is changed in place and the adapter is notified,
     * never replaced.
     */
    private var data = ArrayList<Withdrawbean.DataList>()
    private var base_sr: SmartRefreshLayout? = null
    private var base_rv: RecyclerView? = null
    private var base_bg: DrawableTextView? = null
    /**
     * Page to request next: a refresh sets 1, and each successful response overwrites it with the
     * server's nextPage.
     */
    private var pageno = 1
    override fun provideContentViewId(): Int = R.layout.base_rv


    override fun initView(rootView: View) {
        base_sr = rootView.findViewById(R.id.base_sr)
        base_rv = rootView.findViewById(R.id.base_rv)
        base_bg = rootView.findViewById(R.id.base_bg)
    }

    override fun initData() {
        base_rv?.layoutManager = LinearLayoutManager(mContext)
        base_rv?.adapter = object : CommonAdapter<Withdrawbean.DataList>(mContext, R.layout.item_payment_details, data) {
            override fun convert(holder: ViewHolder?, t: Withdrawbean.DataList?, position: Int) {

                holder?.getView<TextView>(R.id.item_payment_title)?.text = t?.title
                holder?.getView<TextView>(R.id.item_payment_money)?.text = "${t?.money}元"
                // createTime is asserted non-null, so a record without it throws here.
                holder?.getView<TextView>(R.id.item_payment_date)?.text = t?.createTime!!
                holder?.getView<ImageView>(R.id.item_payment_icon)?.setImageDrawable(resources.getDrawable(R.drawable.payment_second_icon))
            }
        }
        newWork()
    }

    override fun initListener() {
        base_sr?.setOnRefreshListener {
            pageno = 1
            newWork()
        }
        base_sr?.setOnLoadMoreListener {
            // A pageno of 0 or 1 counts as no further page. If the server returned nextPage 3,
            // load more asks for page 3. If it returned 0, the footer ends as failed without a
            // request.
            if (pageno != 1 && pageno != 0)
                newWork()
            else {
                base_sr?.finishLoadMore(false)
            }
        }
    }

    private fun newWork() {
        val map = LinkedHashMap<String, String>()
        map["pay_type"] = "2"
        map["pageno"] = pageno.toString()
        App.testInstance?.getWithdrawList2(map)!!.applySchedulers().subscribe(object : HttpObserver<BaseResponseEntity<Withdrawbean>>(activity!!) {
            override fun success(t: BaseResponseEntity<Withdrawbean>) {
                // Only a page-1 response clears the old rows; later pages append.
                if (pageno == 1)
                    data.clear()
                data.addAll(t.data.dataList)
                // Must come after the clear check above, since it overwrites the page number that
                // check compares.
                pageno = t.data.nextPage
                selectorV2G(true)
                base_rv?.adapter!!.notifyDataSetChanged()
            }

            override fun onError(t: Throwable) {
                super.onError(t)
                // On failure the loaded rows are kept, so the empty view appears only if nothing
                // was loaded before.
                selectorV2G(false)
            }
        })
    }

    private fun selectorV2G(success: Boolean) {
        if (data.isEmpty()) {
            base_bg?.visibility = View.VISIBLE
            base_sr?.visibility = View.GONE
        } else {
            base_bg?.visibility = View.GONE
            base_sr?.visibility = View.VISIBLE
        }
        // Both are ended on every response because the same request serves both refresh and load
        // more.
        base_sr?.finishRefresh(success)
        base_sr?.finishLoadMore(success)
    }
}
