/*
 * Shows a screen with a list of invitation report rows (date, count, average amount, money) loaded
 * from the server. The list field is created empty in initView. initData hands that same list to
 * the RecyclerView adapter and then starts the request. On success, the rows are appended to the
 * list and the adapter is told to redraw, which is what makes them appear.
 */
package com.task.jjb.net.ui.fragment.invitation.report

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView

import com.task.jjb.App
import com.task.jjb.R
import com.task.jjb.net.network.BaseResponseEntity
import com.task.jjb.net.network.HttpObserver
import com.task.jjb.net.ui.base.BaseActivity
import com.task.jjb.net.ui.fragment.invitation.record.InVitationBean
import com.task.jjb.net.utils.applySchedulers
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

class InvitationReport : BaseActivity() {

    /**
     * Shared between the adapter and the network callback; the callback only adds to it, so the
     * adapter always reads the current rows.
     */
    private var data: MutableList<InVitationBean>? = null
    override fun initView() {
        findViewById<TextView>(R.id.base_title).text = getString(R.string.invitation_report)

        data = ArrayList()
    }

    override fun initData() {

        findViewById<RecyclerView>(R.id.report_rv).let {
            it.layoutManager = LinearLayoutManager(this)
            // Passes the data list itself rather than a copy, so later additions to it show up
            // after notifyDataSetChanged.
            it.adapter = object : CommonAdapter<InVitationBean>(this, R.layout.item_repotr, data) {


                override fun convert(holder: ViewHolder?, t: InVitationBean?, position: Int) {
                    holder?.getView<TextView>(R.id.repotr_date)?.text = t?.date
                    // When t is null, the safe call yields null and toString gives the text "null"
                    // instead of throwing.
                    holder?.getView<TextView>(R.id.repotr_num)?.text = t?.num.toString()
                    holder?.getView<TextView>(R.id.repotr_avg)?.text = t?.avgMoney
                    holder?.getView<TextView>(R.id.repotr_money)?.text = t?.money
                }

            }
        }

        newWork()
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.base_back).setOnClickListener {
            finish()
        }
    }

    override fun provideContentViewId(): Int {
        return R.layout.activity_invitation_report
    }

    // Loads the invitation report entries and refreshes the list
    private fun newWork() {
        // Empty map, so the request carries no extra parameters.
        val map: MutableMap<String, String> = linkedMapOf()

        App.instance?.getUserInviteList(map)!!.applySchedulers().subscribe(object : HttpObserver<BaseResponseEntity<List<InVitationBean>>>(this) {
            override fun success(t: BaseResponseEntity<List<InVitationBean>>) {
                // Appends rather than replaces, so each successful call adds its rows after any
                // already shown.
                data?.addAll(t.data)
                findViewById<RecyclerView>(R.id.report_rv).adapter?.notifyDataSetChanged()
            }
        })
    }

}
