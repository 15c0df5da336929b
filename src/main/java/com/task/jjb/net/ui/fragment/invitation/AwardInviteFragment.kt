/*
 * Shows the invite-reward records and a total, loaded page by page from getinviteAccount through
 * App.testInstance. initView finds the views, initData attaches a CommonAdapter over the shared
 * data list and makes the first request, and initListener wires the close button and
 * pull-to-refresh; both read the views found in initView. The host activity must implement
 * ICloseActivity, which onAttach casts it to. Every response, success or error, ends in
 * selectorV2G, which swaps between the empty layout and the list and finishes any pending refresh.
 */
package com.task.jjb.net.ui.fragment.invitation

import android.app.Activity
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.task.jjb.App
import com.task.jjb.R
import com.task.jjb.net.network.BaseResponseEntity
import com.task.jjb.net.network.HttpObserver
import com.task.jjb.net.ui.base.BaseFragment
import com.task.jjb.net.ui.fragment.invitation.bean.InviteAccountBean
import com.task.jjb.net.utils.applySchedulers
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

class AwardInviteFragment : BaseFragment() {

    /**
     * Set in onAttach; the close button's null-safe call does nothing if it is unset.
     */
    private var mCallback: ICloseActivity? = null

    private var award_sr: SmartRefreshLayout? = null
    private var award_rv: RecyclerView? = null
    private var award_num: TextView? = null

    /**
     * The adapter holds this same list, so it is changed in place and never replaced.
     */
    private var data: ArrayList<InviteAccountBean.DataList> = ArrayList()
    /**
     * Page number sent with each request; refresh sets it back to 1, which makes the next success
     * clear the list before adding.
     */
    private var pageno = 1

    override fun provideContentViewId(): Int {
        return R.layout.fragment_award_invite
    }

    override fun initView(rootView: View) {
        award_sr = rootView.findViewById(R.id.award_sr)
        award_rv = rootView.findViewById(R.id.award_rv)
        award_num = rootView.findViewById(R.id.award_num)
    }

    override fun initData() {
        award_rv?.layoutManager = LinearLayoutManager(mContext)
        award_rv?.adapter = object :
            CommonAdapter<InviteAccountBean.DataList>(mContext, R.layout.item_award_invite_rv, data) {
            override fun convert(holder: ViewHolder?, t: InviteAccountBean.DataList?, position: Int) {
                holder?.getView<TextView>(R.id.item_award_date)
                    ?.apply {
                        text = t?.createDate
                    }
                holder?.getView<TextView>(R.id.item_award_money)
                    ?.apply {
                        // An income of 5 shows as "+5元".
                        text = "+${t?.income}元"
                    }
                holder?.getView<TextView>(R.id.item_award_num)
                    ?.apply {
                        text = "有效${t?.validNum}人，待入账0.0元"
                    }
            }
        }
        getUserTotalData()
    }

    override fun initListener() {
        // Requires the fragment's view to exist, or the !! throws.
        view!!.findViewById<TextView>(R.id.award_btn)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    mCallback?.closeActivity()
                }
            })

        award_sr?.setOnRefreshListener {
            pageno = 1
            getUserTotalData()
        }

        award_sr?.setOnLoadMoreListener {
            // Ends every load-more at once as failed, so no further page is ever requested from
            // here.
            award_sr?.finishLoadMore(false)
        }
    }

    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        activity?.let {
            // Throws ClassCastException if the host does not implement ICloseActivity; both
            // overloads assign the same callback.
            mCallback = it as ICloseActivity
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        context?.let {
            mCallback = it as ICloseActivity
        }
    }

    fun getUserTotalData() {
        var map = LinkedHashMap<String, String>()
        map["pageno"] = pageno.toString()
        App.testInstance?.getinviteAccount(map)
            ?.applySchedulers()
            ?.subscribe(object : HttpObserver<BaseResponseEntity<InviteAccountBean>>(mContext!!) {
                override fun success(t: BaseResponseEntity<InviteAccountBean>) {
                    award_num?.text = t.data.total

                    // Page 1 replaces the list; any other page appends.
                    if (pageno == 1) {
                        data.clear()
                    }
                    data.addAll(t.data.dataList)

                    selectorV2G(true)

                    // Assumes initData already set the adapter.
                    award_rv?.adapter!!.notifyDataSetChanged()
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    // On error the list keeps its previous content, so the visible state reflects
                    // the last successful load.
                    selectorV2G(false)
                }
            })
    }

    /**
     * success is the flag passed on to both refresh and load-more finish calls.
     */
    private fun selectorV2G(success: Boolean) {
        // An empty list shows award_ll and hides the refresh layout; otherwise the reverse.
        if (data.isEmpty()) {
            view?.findViewById<LinearLayout>(R.id.award_ll)
                ?.apply {
                    visibility = View.VISIBLE
                }
            award_sr?.apply {
                visibility = View.GONE
            }
        } else {
            view?.findViewById<LinearLayout>(R.id.award_ll)
                ?.apply {
                    visibility = View.GONE
                }
            award_sr?.apply {
                visibility = View.VISIBLE
            }
        }

        // Both finish calls are made because callers do not track whether a refresh or a load-more
        // is pending.
        award_sr?.finishRefresh(success)
        award_sr?.finishLoadMore(success)
    }

}
