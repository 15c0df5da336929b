/*
 * Shows a three-column grid of tasks for one of four tabs, and reloads it when a tab is clicked or
 * the list is pulled to refresh. initView binds the tab and list views, and initData then uses
 * them to mark the first tab, attach an adapter over the shared data list and make the first
 * request. Every tab click and every refresh resets the page to 1, sets type where needed and
 * calls getData. getData empties the list before getDataList sends the request. A successful
 * answer refills that same list only when it was asked for the tab still chosen, and both outcomes
 * stop the refresh spinner.
 */
package com.task.jjb.net.ui.fragment.makemoney.fragment

import android.content.Intent
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.task.jjb.App
import com.task.jjb.R
import com.task.jjb.net.network.BaseResponseEntity
import com.task.jjb.net.network.HttpObserver
import com.task.jjb.net.ui.base.BaseFragment
import com.task.jjb.net.ui.fragment.makemoney.bean.AppListBean
import com.task.jjb.net.ui.fragment.reward.SubTaskInfoActivity
import com.task.jjb.net.utils.applySchedulers
import com.task.jjb.net.utils.setCenterCrop

import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

class ApplyFragment : BaseFragment() {
    override fun provideContentViewId(): Int = R.layout.fragment_apply

    private var apply_all: LinearLayout? = null

    private var apply_all_tv: TextView? = null

    private var apply_all_view: View? = null

    private var sr: SwipeRefreshLayout? = null

    private var rv: RecyclerView? = null

    override fun initView(rootView: View) {
        apply_all = rootView.findViewById(R.id.apply_all)
        apply_all_tv = rootView.findViewById(R.id.apply_all_tv)
        apply_all_view = rootView.findViewById(R.id.apply_all_view)
        sr = rootView.findViewById(R.id.apply_sr)
        rv = rootView.findViewById(R.id.apply_rv)
    }

    /**
     * The chosen tab: 0 for apply_all, 1 for apply_new, 2 for apply_exempt, 3 for apply_high. It
     * is sent as the "type" parameter and checked again when the answer arrives.
     */
    private var type: Int = 0
    /**
     * Every refresh and tab click sets this back to 1, and nothing here raises it, so each request
     * asks for page 1.
     */
    private var pageno: Int = 1
    /**
     * This is the very list handed to the adapter, so it is only changed in place (clear, addAll);
     * assigning a new list would leave the adapter showing the old one.
     */
    private var data: ArrayList<AppListBean.TaskList> = arrayListOf()

    override fun initData() {
        apply_all_tv?.isSelected = true
        apply_all_view?.visibility = View.VISIBLE
        type = 0

        rv?.layoutManager = GridLayoutManager(getMContext(), 3)
        rv?.adapter = object : CommonAdapter<AppListBean.TaskList>(getMContext(), R.layout.item_apply_rv, data) {
            override fun convert(holder: ViewHolder?, t: AppListBean.TaskList?, position: Int) {
                holder?.getView<TextView>(R.id.apply_item_name)?.text = t?.title
                holder?.getView<TextView>(R.id.apply_item_money)?.text = "+${t?.price}"
                //初始化任务数量显示
                val num = (t?.taskNum ?: throw NullPointerException()) - (t?.joinNum ?: throw NullPointerException())
                holder?.getView<TextView>(R.id.item_task_num)?.text = "剩" + num + "个名额"

                // Both the icon value and the image view must be non-null, or a
                // NullPointerException is thrown before setCenterCrop runs.
                mContext?.setCenterCrop(
                        t?.icon ?: throw NullPointerException(),
                        holder?.getView(R.id.apply_item_icon) ?: throw NullPointerException(),
                        10f
                )
                holder?.itemView?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        val intent = Intent(activity, SubTaskInfoActivity::class.java)
                        // A null id becomes the text "null" here, because toString on a nullable
                        // value does not throw.
                        intent.putExtra("id", t?.id.toString())
                        startActivity(intent)
                    }
                })
            }
        }
        // The first request goes out with type 0 and page 1, after the adapter is attached, so the
        // answer has a list to fill.
        getData()
    }

    override fun initListener() {
        sr?.setColorSchemeResources(R.color.base_color_orange)
        sr?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            // A refresh keeps the current tab and starts again from page 1.
            override fun onRefresh() {
                pageno = 1
                getData()
            }
        })
        apply_all?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The highlight changes first, then page and type are set before getData, so the
                // request carries the newly chosen tab.
                itemSelector(p0 ?: throw NullPointerException())

                pageno = 1
                type = 0
                getData()
            }
        })
        // view!! throws if the fragment has no view yet, so this wiring needs the content view to
        // exist already.
        view!!.findViewById<LinearLayout>(R.id.apply_new).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                itemSelector(p0 ?: throw NullPointerException())

                pageno = 1
                type = 1
                getData()
            }
        })
        view!!.findViewById<LinearLayout>(R.id.apply_exempt).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                itemSelector(p0 ?: throw NullPointerException())

                pageno = 1
                type = 2
                getData()
            }
        })
        view!!.findViewById<LinearLayout>(R.id.apply_high).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                itemSelector(p0 ?: throw NullPointerException())

                pageno = 1
                type = 3
                getData()
            }
        })
    }

    /**
     * The list is emptied before every request, so each fetch replaces the shown items rather than
     * appending a page; the view is told at once, so it never shows rows the list no longer holds.
     */
    private fun getData() {
        data.clear()
        rv?.adapter?.notifyDataSetChanged()
        getDataList()
    }

    /**
     * Clears the selected state and the underline on all four tabs, then sets them only on the
     * clicked one, matched by id. An unknown id leaves every tab cleared. For apply_all the
     * TextView is selected, while for the others the LinearLayout is.
     */
    private fun itemSelector(view: View) {
        apply_all_tv?.isSelected = false
        getView()!!.findViewById<LinearLayout>(R.id.apply_new).isSelected = false
        getView()!!.findViewById<LinearLayout>(R.id.apply_exempt).isSelected = false
        getView()!!.findViewById<LinearLayout>(R.id.apply_high).isSelected = false

        apply_all_view?.visibility = View.INVISIBLE
        getView()!!.findViewById<View>(R.id.apply_new_view)?.visibility = View.INVISIBLE
        getView()!!.findViewById<View>(R.id.apply_exempt_view)?.visibility = View.INVISIBLE
        getView()!!.findViewById<View>(R.id.apply_high_view)?.visibility = View.INVISIBLE

        when (view.id) {
            R.id.apply_all -> {
                apply_all_tv?.isSelected = true
                apply_all_view?.visibility = View.VISIBLE
            }
            R.id.apply_new -> {
                getView()!!.findViewById<LinearLayout>(R.id.apply_new).isSelected = true
                getView()!!.findViewById<View>(R.id.apply_new_view)?.visibility = View.VISIBLE
            }
            R.id.apply_exempt -> {
                getView()!!.findViewById<LinearLayout>(R.id.apply_exempt).isSelected = true
                getView()!!.findViewById<View>(R.id.apply_exempt_view)?.visibility = View.VISIBLE
            }
            R.id.apply_high -> {
                getView()!!.findViewById<LinearLayout>(R.id.apply_high).isSelected = true
                getView()!!.findViewById<View>(R.id.apply_high_view)?.visibility = View.VISIBLE
            }
        }
    }

    private fun getDataList() {
        // The map keeps the type as it was when the request was made, and success compares it with
        // the current type.
        val map: MutableMap<String, String> = mutableMapOf(
                "pageno" to pageno.toString(),
                "type" to type.toString())


        App.testInstance?.getTaskListBy(map)?.applySchedulers()?.subscribe(object : HttpObserver<BaseResponseEntity<AppListBean>>(getMContext()
                ?: throw NullPointerException()) {
            override fun success(t: BaseResponseEntity<AppListBean>) {
                // Only the answer for the tab now chosen fills the list, in place of what an
                // earlier answer put there; a late answer for another tab is dropped. Items go into
                // the same list the adapter was built with, so a notify is enough.
                if (map["type"] == type.toString()) {
                    data.clear()
                    data.addAll(t.data.taskList)
                    rv?.adapter?.notifyDataSetChanged()
                }

                // The spinner is stopped even when the answer was ignored as stale.
                if (sr?.isRefreshing ?: throw NullPointerException()) {
                    sr?.isRefreshing = false
                }
            }

            override fun onError(t: Throwable) {
                // Runs the base observer's error handling first, then stops the spinner, so a
                // failed request does not leave it spinning.
                super.onError(t)
                if (sr?.isRefreshing ?: throw NullPointerException()) {
                    sr?.isRefreshing = false
                }
            }
        })
    }
}
