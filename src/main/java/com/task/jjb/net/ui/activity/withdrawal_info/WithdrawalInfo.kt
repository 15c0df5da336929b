/*
 * Shows the paged withdrawal history in a list with pull-to-refresh and load-more. newWork
 * requests the page held in pageno. On success it either replaces the rows (page 1) or appends
 * them, stores the server's nextPage, ends both spinners and redraws. pageno and data are state
 * shared by the listeners and the request callback. initView must run before initData, because the
 * adapter is given the list that initView creates.
 */
package com.task.jjb.net.ui.activity.withdrawal_info

import android.support.v7.widget.LinearLayoutManager
import android.widget.TextView
import com.task.jjb.App
import com.task.jjb.R
import com.task.jjb.net.network.BaseResponseEntity
import com.task.jjb.net.network.HttpObserver
import com.task.jjb.net.ui.base.BaseActivity
import com.task.jjb.net.utils.applySchedulers
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import kotlinx.android.synthetic.main.activity_withdrawal_info.*

/**
 * 提现记录
 * */
class WithdrawalInfo : BaseActivity() {

    // The page sent with the next request. It is reset to 1 on refresh and overwritten by nextPage
    // after each successful response.
    private var pageno = 1
    private var data:MutableList<WithdrawalInfoBean.Data>?=null
    override fun provideContentViewId(): Int {
        return R.layout.activity_withdrawal_info
    }

    override fun initView() {
        data = mutableListOf()
        base_title.text="提现明细"
    }

    override fun initData() {
        withdrawal_info_rv.layoutManager = LinearLayoutManager(this)
        // The adapter takes data as it stands here, so data must not be null or reassigned
        // afterwards.
        withdrawal_info_rv.adapter = object : CommonAdapter<WithdrawalInfoBean.Data>(this,R.layout.item_withdrawal_info,data){
            override fun convert(holder: ViewHolder?, t: WithdrawalInfoBean.Data?, position: Int) {
                holder?.getView<TextView>(R.id.item_record_title)?.text = t?.createTime
                holder?.getView<TextView>(R.id.item_reward_money)?.text = t?.money + "元"
            }
        }
        newWork()
    }

    override fun initListener() {
        base_back.setOnClickListener { finish() }
        withdrawal_info_sr.setOnRefreshListener{
            // Refresh restarts at the first page, so the success callback then clears the old
            // rows.
            pageno = 1
            newWork()
        }
        withdrawal_info_sr.setOnLoadMoreListener{
            // Load-more is refused while pageno is 1 or 0. It only fetches once a success has
            // stored a later nextPage, such as 2.
            if (pageno==1 || pageno == 0){
                withdrawal_info_sr.finishLoadMore(false)
                return@setOnLoadMoreListener
            }else{
                newWork()
            }
        }
    }

    private fun newWork() {
        val args = LinkedHashMap<String, String>()
        args["pageno"] =pageno.toString()
        App.instance?.getWithdrawList(args)!!.applySchedulers().subscribe(object :HttpObserver<BaseResponseEntity<WithdrawalInfoBean>>(this) {
            override fun success(t: BaseResponseEntity<WithdrawalInfoBean>) {
                // Page 1 means a fresh load, so old rows are dropped first. Later pages are
                // appended.
                if (pageno==1)data?.clear()
                data?.addAll(t.data.data)
                pageno = t.data.nextPage
                // Both spinners are ended because this one callback serves both refresh and
                // load-more.
                withdrawal_info_sr.finishRefresh(true)
                withdrawal_info_sr.finishLoadMore(true)
                withdrawal_info_rv.adapter!!.notifyDataSetChanged()
            }

            override fun onError(t: Throwable) {
                super.onError(t)
                // A failure leaves pageno and the rows unchanged, so the next attempt asks for the
                // same page again.
                withdrawal_info_sr.finishRefresh(false)
                withdrawal_info_sr.finishLoadMore(false)
            }
        })
    }
}
