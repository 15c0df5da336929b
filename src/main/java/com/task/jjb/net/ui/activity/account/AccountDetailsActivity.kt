/*
 * Shows a paged list of account entries in a pull-to-refresh RecyclerView. initData binds a
 * CommonAdapter to the shared data list and loads the first page, and refresh and load-more reuse
 * getAccountList with pageno as the shared cursor. Each success appends rows, moves pageno to the
 * response's nextPage and redraws, and selectorV2G swaps between the empty view and the list.
 */
package com.task.jjb.net.ui.activity.account

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView

import com.task.jjb.App
import com.task.jjb.R
import com.task.jjb.net.network.BaseResponseEntity
import com.task.jjb.net.network.HttpObserver
import com.task.jjb.net.ui.activity.account.bean.AccountBean
import com.task.jjb.net.ui.base.BaseActivity
import com.task.jjb.net.utils.applySchedulers
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import kotlinx.android.synthetic.main.activity_account_details.*

class AccountDetailsActivity : BaseActivity() {

    override fun initView() {
    }

    override fun provideContentViewId() = R.layout.activity_account_details

    // Mutated in place, so the adapter sees changes after notifyDataSetChanged.
    var data = arrayListOf<AccountBean.DataList>()
    // Next page to request, overwritten by nextPage after each success.
    private var pageno = 1

    override fun initData() {
        val context: Context = this

        base_rv.layoutManager = LinearLayoutManager(context)
        base_rv.adapter = object : CommonAdapter<AccountBean.DataList>(context, R.layout.item_payment, data) {
            override fun convert(holder: ViewHolder?, t: AccountBean.DataList?, position: Int) {
                holder?.getView<TextView>(R.id.item_payment_title)?.text = t?.title
                // For example, money "12.5" shows as "+12.5元".
                holder?.getView<TextView>(R.id.item_payment_money)?.text = "+${t?.money}元"
                holder?.getView<TextView>(R.id.item_payment_time)?.text = t?.createTime!!
            }
        }
        getAccountList()

    }

    override fun initListener() {
        account_back.setOnClickListener {
            finish()
        }
        base_sr.setOnRefreshListener {
            // Set back to 1 so the next success replaces the list.
            pageno = 1
            getAccountList()
        }
        base_sr.setOnLoadMoreListener {
            // A cursor of 0 or 1 ends load-more as failed, with no request.
            if (pageno == 1 || pageno == 0) {
                base_sr.finishLoadMore(false)
                return@setOnLoadMoreListener
            }
            getAccountList()
        }
    }

    private fun getAccountList() {
        val param: MutableMap<String, String> = mutableMapOf(
            "pageno" to "$pageno"
        )
        App.testInstance?.getAccountList(param)!!.applySchedulers()
            .subscribe(object : HttpObserver<BaseResponseEntity<AccountBean>>(this) {
                override fun success(t: BaseResponseEntity<AccountBean>) {

                    // Only page 1 replaces the rows: pageno 1 with nextPage 2 clears and fills the
                    // list, then load-more requests page 2.
                    if (pageno == 1) data.clear()
                    data.addAll(t.data.dataList)
                    pageno = t.data.nextPage

                    selectorV2G(true)

                    base_rv.adapter!!.notifyDataSetChanged()

                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    // Rows and pageno stay as they were.
                    selectorV2G(false)
                }
            })
    }

    // Empty data shows base_bg instead of the list, and both spinners close with the given result.
    private fun selectorV2G(isSuccess: Boolean) {
        if (data.isEmpty()) {
            base_bg?.visibility = View.VISIBLE
            base_sr?.visibility = View.GONE
        } else {
            base_bg?.visibility = View.GONE
            base_sr?.visibility = View.VISIBLE
        }
        base_sr?.finishRefresh(isSuccess)
        base_sr?.finishLoadMore(isSuccess)
    }
}
