/*
 * Runs the home screen's vertical ticker: a list of Allin entries that a timer advances one row at
 * a time with a smooth scroll. init installs a LinearLayoutManager and a HomeRollAdapter. The
 * timer lives in mAutoTask and follows the row's window attachment through a listener registered
 * in the constructor. startAuto and stopAuto guard mAutoTask so that at most one timer
 * subscription from this holder runs.
 */
package com.task.jjb.net.ui.fragment.home.viewholder

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSmoothScroller
import android.util.DisplayMetrics
import android.view.View

import com.task.jjb.R
import com.task.jjb.net.ui.fragment.home.adapter.HomeRollAdapter
import com.task.jjb.net.ui.fragment.home.contract.IAutoRollingItem
import com.task.jjb.net.ui.fragment.home.model.IndexBean
import com.task.jjb.net.utils.recycleview.BaseViewHolder
import com.task.jjb.net.wiget.AutoScrollRecyclerView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

/**
 * 首页滚动ViewHolder
 */
class RollViewHolder(item: View, mContext: Context) : BaseViewHolder(item) {

    private val home_roll_arv: AutoScrollRecyclerView? = item.findViewById(R.id.home_roll_arv)

    private var mContext: Context = mContext

    var lm: LinearLayoutManager? = null
    var mAutoTask: Disposable? = null

    private var autoRollingItem: IAutoRollingItem? = null

    /**
     * Built during construction, so it keeps the constructor's context even after init swaps
     * mContext; the one instance is reused for every tick, and only its target changes.
     */
    var mSmoothScroll: LinearSmoothScroller = object : LinearSmoothScroller(this.mContext) {
        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?): Float {
            // Milliseconds per pixel: at a density of 2 this gives 1.5 ms, so a 100-pixel row
            // scrolls in about 150 ms; with no metrics, the density is taken as 1.
            return 3f / (displayMetrics?.density ?: 1f)
        }

        override fun getVerticalSnapPreference(): Int {
            // Aligns the target row with the top of the list.
            return SNAP_TO_START
        }
    }

    init {
        // The timer stops when the row leaves the window (the screen is closed or the row is
        // dropped) and starts again if the row comes back without a new bind.
        item.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                if (mAutoTask == null) {
                    startAuto()
                }
            }

            override fun onViewDetachedFromWindow(v: View) {
                stopAuto()
            }
        })
    }

    /**
     * 滚动条适配器绑定
     *
     * @param allin
     * @param context
     * @param autoRollingItem
     */
    fun init(allin: List<IndexBean.Allin>,context: Context,autoRollingItem:IAutoRollingItem) {
        this.autoRollingItem = autoRollingItem
        mContext = context

        //广告滚动
        lm = LinearLayoutManager(context)
        home_roll_arv?.layoutManager = lm
        home_roll_arv?.adapter = HomeRollAdapter(context,allin,autoRollingItem)
        /**
         * 滚动条
         */
        this.autoRollingItem?.startItemListener()
    }

    /**
     * 开始滚动广告通知的方法
     */
    override fun startAuto() {

        if (mAutoTask != null && !mAutoTask!!.isDisposed) {
            mAutoTask?.dispose()
        }
        // The first tick comes after 1 s and then one every 3 s, emitting 0, 1, 2 and so on. The
        // value is the target position, so at 7 s the list scrolls to row 2. A restart begins
        // again at 0.
        mAutoTask = Observable.interval(1, 3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    mSmoothScroll.targetPosition = it.toInt()
                    lm?.startSmoothScroll(mSmoothScroll)
                }
    }

    /**
     * 停止滚动广告通知的方法
     */
    override fun stopAuto() {
        // mAutoTask is cleared only after a live timer is disposed, and that null lets the next
        // attach start a fresh one.
        if (mAutoTask != null && !mAutoTask!!.isDisposed) {
            mAutoTask?.dispose()
            mAutoTask = null
        }
    }

}
