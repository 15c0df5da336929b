/*
 * Shows a preview of a task whose ReleaseTaskInfoBean arrives as a Parcelable intent extra under
 * the key "bean". The bean is read in initView; initData then builds a multi-type list over its
 * step params. That list is wrapped first by a header wrapper, which carries the title, counts,
 * price and descriptions, and then by a load-more wrapper before it reaches the RecyclerView. The
 * adapter field must be set before initHeaderAndFooter runs, because that method wraps whatever
 * the field holds at the time.
 */
package com.task.jjb.net.ui.fragment.me.task.release.task_type

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.task.jjb.R
import com.task.jjb.net.ui.base.BaseActivity
import com.task.jjb.net.ui.fragment.me.task.release.adapter.ItemTaskTypeFiveAdapter
import com.task.jjb.net.ui.fragment.me.task.release.adapter.ItemTaskTypeFourAdapter
import com.task.jjb.net.ui.fragment.me.task.release.adapter.ItemTaskTypeOneAdapter
import com.task.jjb.net.ui.fragment.me.task.release.adapter.ItemTaskTypeThreeAdapter
import com.task.jjb.net.ui.fragment.me.task.release.adapter.ItemTaskTypeTwoAdapter
import com.task.jjb.net.ui.fragment.me.task.release.bean.ReleaseTaskInfoBean
import com.task.jjb.net.utils.Logger
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper

class PreviewTaskActivity : BaseActivity() {

    /**
     * Null when the intent has no "bean" extra; every later read goes through a safe call.
     */
    private var bean: ReleaseTaskInfoBean? = null

    /**
     * Innermost adapter of the wrapper chain; it holds one item per step param.
     */
    private var adapter: MultiItemTypeAdapter<ReleaseTaskInfoBean.StepParams>? = null
    /**
     * Stays null until initHeaderAndFooter assigns it.
     */
    private var header: HeaderAndFooterWrapper<Any> ?= null

    override fun initView() {

        bean = intent.getParcelableExtra("bean")
        findViewById<TextView>(R.id.base_title).text = "任务预览"
    }

    override fun initData() {

        Logger.e("PreviewTaskActivity", bean.toString())

        findViewById<RecyclerView>(R.id.task_info_rv).layoutManager = LinearLayoutManager(this)
        // Each step item is drawn by whichever of the delegates registered below accepts its view
        // type.
        adapter = MultiItemTypeAdapter(this, bean?.stepParams)
        adapter?.addItemViewDelegate(ItemTaskTypeOneAdapter(this))
        adapter?.addItemViewDelegate(ItemTaskTypeTwoAdapter(this))
        adapter?.addItemViewDelegate(ItemTaskTypeThreeAdapter(this))
        adapter?.addItemViewDelegate(ItemTaskTypeFourAdapter(this))
        adapter?.addItemViewDelegate(ItemTaskTypeFiveAdapter(this))

        // The click callback puts a listener on the tapped item view, and that listener logs the
        // item's view type, adapter position and item id.
        adapter?.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {

            override fun onItemClick(itemView: View?, viewHolder: RecyclerView.ViewHolder?, position: Int) {
                viewHolder?.itemView?.setOnClickListener{
                    Logger.e("adapter", "itemViewType" + viewHolder.itemViewType.toString())
                    Logger.e("adapter", "adapterPosition" + viewHolder.adapterPosition.toString())
                    Logger.e("adapter", "itemId" + viewHolder.itemId.toString())
                }
            }

            // Returning false leaves long presses unconsumed.
            override fun onItemLongClick(itemView: View?, viewHolder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }
        })

        initHeaderAndFooter()

        // The final chain is load-more wrapper, then header wrapper, then the multi-type adapter,
        // so the header sits ahead of the steps.
        val loadMoreWrapper = LoadMoreWrapper(header)

        findViewById<RecyclerView>(R.id.task_info_rv).adapter = loadMoreWrapper
    }

    private fun initHeaderAndFooter() {

        // Wraps the current adapter, so this must follow its assignment in initData.
        header = HeaderAndFooterWrapper<Any>(adapter)

        // Inflated with no parent, so the wrapper decides where the view is attached.
        val headerRoot = LayoutInflater.from(this).inflate(R.layout.layout_task_title, null)
        headerRoot.findViewById<TextView>(R.id.task_title).text = bean?.title
        headerRoot.findViewById<TextView>(R.id.task_left).text = "0人已赚到赏金"
        // For example, task_num 5 produces 剩余5个名额.
        headerRoot.findViewById<TextView>(R.id.task_middle).text = "剩余" + bean?.task_num + "个名额"
        headerRoot.findViewById<TextView>(R.id.task_right).text = "${bean?.cycle}天内审核"
        // The Char '元' is appended to the String, so a price of 3 shows as 赏3元.
        headerRoot.findViewById<TextView>(R.id.task_money).text = "赏" + bean?.price + '元'

        headerRoot.findViewById<TextView>(R.id.task_desc).text = bean?.desc
        headerRoot.findViewById<TextView>(R.id.task_join_explain).text = bean?.join_explain

        header?.addHeaderView(headerRoot)
    }

    override fun initListener() {
        super.initListener()

        findViewById<ImageView>(R.id.base_back).setOnClickListener {
            finish()
        }
    }

    /**
     * BaseActivity uses this layout for the screen.
     */
    override fun provideContentViewId(): Int {
        return R.layout.activity_task_info
    }
}
