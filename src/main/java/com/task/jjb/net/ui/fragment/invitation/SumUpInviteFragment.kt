/*
 * Shows a paged list of invited users with a total count, and tapping a row opens a nested list of
 * that user's account entries, fetched when the row opens. initData builds two arrow rotations and
 * the outer adapter over the shared data list, then makes the first request. newWork fetches a
 * page, clears data on page 1, appends the results, stores the server's next page and switches
 * between the list and the empty view through selectorV2G. Pull-to-refresh resets pageno to 1, and
 * load-more requests only when pageno is neither 0 nor 1. The host must implement ICloseActivity,
 * which the close button calls.
 */
package com.task.jjb.net.ui.fragment.invitation

import android.app.Activity
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.task.jjb.App
import com.task.jjb.R
import com.task.jjb.net.network.BaseResponseEntity
import com.task.jjb.net.network.HttpObserver
import com.task.jjb.net.ui.base.BaseFragment
import com.task.jjb.net.ui.fragment.invitation.bean.UserAccountBean
import com.task.jjb.net.ui.fragment.invitation.bean.UserListBean
import com.task.jjb.net.utils.applySchedulers
import com.task.jjb.net.utils.setCenterCrop
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

class SumUpInviteFragment : BaseFragment() {
    override fun provideContentViewId(): Int {
        return R.layout.fragment_sum_up_invite
    }

    var rotateStart: RotateAnimation? = null
    var rotateEnd: RotateAnimation? = null
    private var sum_up_sr: SmartRefreshLayout? = null
    private var sum_up_rv: RecyclerView? = null
    var sum_up_num: TextView? = null
    /**
     * Backing list of the outer adapter, which holds this same instance, so it is changed in place
     * and never reassigned.
     */
    private var data: ArrayList<UserListBean.DataList> = ArrayList()
    private var sum_up_ll: LinearLayout? = null//shown instead of the list when there is no data
    /**
     * Page to request next. After the first load it holds the server's nextPage, so a response
     * with nextPage 2 makes the next load-more ask for page 2.
     */
    private var pageno = 1
    private var mPosition = 0
    private var mCallback: ICloseActivity? = null
    override fun initView(rootView: View) {
        sum_up_sr = rootView.findViewById(R.id.sum_up_sr)
        sum_up_rv = rootView.findViewById(R.id.sum_up_rv)
        sum_up_num = rootView.findViewById(R.id.sum_up_num)
        sum_up_ll = rootView.findViewById(R.id.sum_up_ll)
    }


    override fun initData() {
        // Shared by every row: rotateStart turns the arrow from 0 to 180 degrees and rotateEnd
        // from 180 to 360, each over 500 ms around its centre. fillAfter keeps the arrow at its
        // end angle after the animation stops.
        rotateStart = RotateAnimation(
            0f, 180f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        rotateStart?.duration = 500
        rotateStart?.fillAfter = true
        rotateEnd = RotateAnimation(
            180f, 360f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        rotateEnd?.duration = 500
        rotateEnd?.fillAfter = true
        sum_up_rv?.layoutManager = LinearLayoutManager(mContext)
        sum_up_rv?.adapter =
            object : CommonAdapter<UserListBean.DataList>(mContext, R.layout.item_sum_invite_rv,data) {
                override fun convert(holder: ViewHolder?, bean: UserListBean.DataList?, position: Int) {
                    holder?.getView<TextView>(R.id.item_sum_name)?.apply { text = bean?.nickname }

                    holder?.getView<TextView>(R.id.item_sum_money)?.apply { text = "+${bean?.income.toString()}元" }

                    mContext?.let { setCenterCrop(it, bean?.headimgurl!!, holder?.getView<ImageView>(R.id.item_sum_icon)!!) }

                    val rv = holder?.getView<RecyclerView>(R.id.item_sum_rv)

                    // A new inner adapter is built on every bind, over a list of this row's own,
                    // so a recycled row starts empty and open rows keep their own accounts.
                    val accounts = ArrayList<UserAccountBean>()
                    initItemRv(rv, accounts)

                    var iv = holder?.getView<ImageView>(R.id.item_sum_jt)
                    // A recycled row starts closed, whatever the row it showed before had open.
                    iv?.clearAnimation()
                    iv?.isSelected = false
                    rv?.visibility = View.GONE

                    holder?.itemView?.setOnClickListener(View.OnClickListener {
                        // Flips the arrow's selected state, and the new state decides whether the
                        // row opens or closes.
                        iv?.let { iv?.isSelected = !(iv!!.isSelected) }
                        // The row's list is cleared on each tap, so opening it again loads its
                        // accounts afresh.
                        accounts.clear()
                        if (iv!!.isSelected){
                            // The nested list is shown at once and fills when the response arrives
                            // and getUserAccount notifies its adapter.
                            getUserAccount(bean!!.userId.toString(),rv,accounts)
                            rv?.visibility = View.VISIBLE
                            iv!!.startAnimation(rotateStart)
                        }else{
                            iv!!.startAnimation(rotateEnd)
                            rv?.visibility = View.GONE

                        }
                    })
                }
            }
        newWork()
    }

    /**
     * Binds a nested list to the given accounts list. getUserAccount later fills that same list
     * and notifies this adapter, so both must get the same instance.
     */
    fun initItemRv(rv: RecyclerView?, accounts: ArrayList<UserAccountBean>) {
        rv?.layoutManager = LinearLayoutManager(mContext)
        rv?.adapter = object : CommonAdapter<UserAccountBean>(mContext, R.layout.item_sum_invite_rv_rv,accounts) {
            override fun convert(holder: ViewHolder?, bean: UserAccountBean?, position: Int) {
                holder?.getView<TextView>(R.id.item_sum_rv_title)?.apply {
                    text = bean?.title
                }
                holder?.getView<TextView>(R.id.item_sum_rv_money)?.apply {
                    text = "+${bean?.money}元"
                }
                holder?.getView<TextView>(R.id.item_sum_rv_date)?.apply { text = bean?.createTime }
            }
        }
    }

    override fun initListener() {
        // mCallback is set only in onAttach, so the tap does nothing if no host was attached.
        view!!.findViewById<TextView>(R.id.sum_up_btn).setOnClickListener(View.OnClickListener {
            mCallback?.closeActivity()
        })
        sum_up_sr?.setOnRefreshListener(OnRefreshListener {
            pageno = 1
            newWork()
        })
        sum_up_sr?.setOnLoadMoreListener(OnLoadMoreListener {
            // A value of 0 or 1 here ends load-more as failed without a request. Only a later page
            // taken from the last response starts a fetch.
            if (pageno == 1 || pageno == 0)
                sum_up_sr?.finishLoadMore(false)
            else newWork()
        })
    }

    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        activity?.let {
            // The cast throws ClassCastException if the host activity does not implement
            // ICloseActivity. Both onAttach overloads make the same assignment, so either one
            // being called is enough.
            mCallback = activity as ICloseActivity
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        context?.let {
            mCallback = context as ICloseActivity
        }
    }

    private fun newWork() {
        var map = mutableMapOf<String, String>()
        // The request carries only the page number. The total, the list and the next page all come
        // from the same response.
        map["pageno"] = pageno.toString()
        App.testInstance?.getUserTotalList(map)!!
            .applySchedulers()
            .subscribe(object : HttpObserver<BaseResponseEntity<UserListBean>>(activity!!) {
                override fun success(bean: BaseResponseEntity<UserListBean>) {
                    sum_up_num?.text = bean.data.total.toString()
                    // Page 1 replaces the list and later pages append to it. For example, a
                    // refresh that returns 10 users with nextPage 2 leaves 10 rows and pageno 2,
                    // and the next load-more adds page 2 after them.
                    if (pageno == 1)
                        data.clear()
                    data.addAll(bean.data.dataList)
                    pageno = bean.data.nextPage
                    selectorV2G(true)
                    sum_up_rv?.adapter!!.notifyDataSetChanged()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // The list is left as it was, and selectorV2G still stops both indicators,
                    // marking them as failed.
                    selectorV2G(false)
                }
            })
    }


    /**
     * flag goes to both finishRefresh and finishLoadMore, so whichever indicator is running stops
     * with that result. Empty data shows sum_up_ll and hides the refresh layout.
     */
    private fun selectorV2G(flag: Boolean) {
        if (data.isEmpty()) {
            sum_up_ll?.visibility = View.VISIBLE
            sum_up_sr?.visibility = View.GONE
        } else {
            sum_up_ll?.visibility = View.GONE
            sum_up_sr?.visibility = View.VISIBLE
        }
        sum_up_sr?.finishRefresh(flag)
        sum_up_sr?.finishLoadMore(flag)
    }

    fun getUserAccount(user_id: String,rv:RecyclerView?,accounts: ArrayList<UserAccountBean>) {
        val map = mutableMapOf<String, String>()
        map["user_id"] = user_id
        App.testInstance?.getUserAccount(map)!!
            .applySchedulers()
            .subscribe(object : HttpObserver<BaseResponseEntity<List<UserAccountBean>>>(activity!!) {
                override fun success(bean: BaseResponseEntity<List<UserAccountBean>>) {
                    // Appends rather than replaces; this relies on the click handler having
                    // already cleared the row's list.
                    accounts.addAll(bean.data)
                    rv!!.adapter?.notifyDataSetChanged()
                }
            })
    }
}
