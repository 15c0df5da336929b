/*
 * Shows a list screen: initView fills data with eleven "1111" entries, and initData gives the
 * RecyclerView a vertical LinearLayoutManager and an adapter that inflates item_reward once per
 * entry.
 */
package com.task.jjb.net.ui.fragment.me

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.task.jjb.R
import com.task.jjb.net.ui.base.BaseActivity
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

class TieleActivity : BaseActivity() {
    /**
     * Must be filled before initData builds the adapter, which holds this list; later additions
     * appear only after the adapter is notified.
     */
    var data: ArrayList<String> = ArrayList()
    override fun initView() {
        data.add("1111")
        data.add("1111")
        data.add("1111")
        data.add("1111")
        data.add("1111")
        data.add("1111")
        data.add("1111")
        data.add("1111")
        data.add("1111")
        data.add("1111")
        data.add("1111")

    }

    override fun initData() {
        // The RecyclerView is looked up twice, once for the layout manager and once for the
        // adapter.
        findViewById<RecyclerView>(R.id.task_info_rv).layoutManager = LinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.task_info_rv).adapter = object :
                CommonAdapter<String>(this, R.layout.item_reward, data) {
                override fun convert(holder: ViewHolder?, t: String?, position: Int) {

                }
            }
    }



    override fun provideContentViewId(): Int {
        return R.layout.activity_new_subtask
    }

}
