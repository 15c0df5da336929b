/*
 * Binds a home-screen row that holds two vertical lists, each scrolled automatically: the first
 * shows the welfare ranking passed to init, the second a fixed list of fifteen strings built in
 * the constructor. init sets layout managers and adapters, starts one RxJava interval timer per
 * list, and wires the two LinearLayouts to open BonusActivity and InivtaionActivity. On each tick
 * a timer points its own smooth scroller at the tick number and starts a smooth scroll on the main
 * thread. An attach-state listener disposes both timers when the row leaves the window and
 * restarts them when it returns.
 */
package com.task.jjb.net.ui.fragment.home.viewholder

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSmoothScroller
import android.util.DisplayMetrics
import android.view.View
import android.widget.LinearLayout

import com.task.jjb.R
import com.task.jjb.net.ui.activity.bonus.BonusActivity
import com.task.jjb.net.ui.fragment.home.adapter.HomeWelfareOneAdapter
import com.task.jjb.net.ui.fragment.home.adapter.HomeWelfareTwoAdapter
import com.task.jjb.net.ui.fragment.home.model.IndexBean
import com.task.jjb.net.ui.fragment.invitation.InivtaionActivity
import com.task.jjb.net.utils.recycleview.BaseViewHolder
import com.task.jjb.net.wiget.AutoScrollRecyclerView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class WelfareViewHolder(item: View, mContext: Context) : BaseViewHolder(item) {
    /**
     * Replaced on every bind; the click listeners read this field at click time, so they always
     * use the most recently bound context.
     */
    private var mContext: Context
    /**
     * Built once per holder and handed to the second adapter on every bind, so that list's content
     * never depends on the bound Welfare.
     */
    var data: ArrayList<String>
    var home_welfare_arv: AutoScrollRecyclerView? = null
    var home_welfare_arv_two: AutoScrollRecyclerView? = null
    var home_welfare_ll_one: LinearLayout? = null
    var home_welfare_ll_two: LinearLayout? = null
    /**
     * Null until the first startAuto call; the attach listener relies on that to skip restarting a
     * row that was never bound.
     */
    var mAutoTask: Disposable? = null
    var mAutoTaskTwo: Disposable? = null
    /**
     * One scroller per list so the two timers never overwrite each other's target position; each
     * tick reuses it with a new target.
     */
    lateinit var mSmoothScroll: LinearSmoothScroller
    lateinit var mSmoothScrollTwo: LinearSmoothScroller

    init {
        this.mContext = mContext
        data = ArrayList()
        for (i in 1..15) {
            data.add("测试数据$i")
        }
        home_welfare_arv=item.findViewById(R.id.home_welfare_arv)
        home_welfare_arv_two=item.findViewById(R.id.home_welfare_arv_two)
        home_welfare_ll_one=item.findViewById(R.id.home_welfare_ll_one)
        home_welfare_ll_two=item.findViewById(R.id.home_welfare_ll_two)

        mSmoothScroll = object : LinearSmoothScroller(this.mContext) {
            override fun getVerticalSnapPreference(): Int {
                // Aligns the target row with the top of the list, so each tick leaves exactly that
                // row at the top.
                return SNAP_TO_START
            }

            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?): Float {
                // Milliseconds per pixel: at density 2 this is 1.5 ms, so a 100 px row scrolls in
                // about 150 ms; a null DisplayMetrics falls back to density 1.
                return 3f / (displayMetrics?.density ?: 1f)
            }
        }

        mSmoothScrollTwo = object : LinearSmoothScroller(this.mContext) {
            override fun getVerticalSnapPreference(): Int {
                return SNAP_TO_START
            }

            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?): Float {
                return 3f / (displayMetrics?.density ?: 1f)
            }
        }

        // Both timers stop when the row leaves the window (the screen is closed or the row is
        // dropped) and start again if the row comes back without a new bind.
        item.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // Only the first timer's state is checked and both are restarted; a null timer
                // (never bound) is left alone.
                if (mAutoTask?.isDisposed == true) {
                    startAuto()
                    startAutoTwo()
                }
            }

            override fun onViewDetachedFromWindow(v: View) {
                mAutoTask?.dispose()
                mAutoTaskTwo?.dispose()
            }
        })
    }

    /**
     * Call on each bind: it replaces both adapters, restarts both timers from tick zero and resets
     * the click listeners.
     */
    fun init(welfare: IndexBean.Welfare, context: Context) {
        mContext = context

        home_welfare_arv?.layoutManager = LinearLayoutManager(context)
        home_welfare_arv_two?.layoutManager = LinearLayoutManager(context)

        home_welfare_arv?.adapter = HomeWelfareOneAdapter(context, welfare.ranking)
        home_welfare_arv_two?.adapter = HomeWelfareTwoAdapter(context, data)

        startAuto()
        startAutoTwo()

        home_welfare_ll_one?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(mContext, BonusActivity::class.java)
                mContext.startActivity(intent)
            }
        })

        home_welfare_ll_two?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(mContext, InivtaionActivity::class.java)
                mContext.startActivity(intent)
            }
        })

    }

    // Scrolls the first list one row further every two seconds
    override fun startAuto() {
        // Drops any running timer first so repeated binds or reattaches never leave two timers
        // scrolling the same list.
        if (null != mAutoTask) {
            if (!mAutoTask!!.isDisposed) {
                mAutoTask?.dispose()
            }
        }
        // Tick n arrives at 1 + 2n seconds and targets row n, e.g. tick 0 at 1 s targets row 0 and
        // tick 3 at 7 s targets row 3; observeOn moves the scroll onto the main thread because
        // interval emits on a background scheduler.
        mAutoTask = Observable.interval(1, 2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { aLong ->
                    mSmoothScroll.targetPosition = aLong.toInt()
                    (home_welfare_arv?.layoutManager as LinearLayoutManager).startSmoothScroll(mSmoothScroll)
                }
    }

    /**
     * Mirror of startAuto for the second list, with its own disposable and scroller.
     */
    private fun startAutoTwo() {
        if (null != mAutoTaskTwo) {
            if (!mAutoTaskTwo!!.isDisposed) {
                mAutoTaskTwo?.dispose()
            }
        }
        mAutoTaskTwo = Observable.interval(1, 2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { aLong ->
                    mSmoothScrollTwo.targetPosition = aLong.toInt()
                    (home_welfare_arv_two?.layoutManager as LinearLayoutManager).startSmoothScroll(mSmoothScrollTwo)
                }
    }

}
