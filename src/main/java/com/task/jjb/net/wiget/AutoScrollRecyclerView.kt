/*
 * A RecyclerView that scrolls itself downward on a repeating RxJava timer from start until stop
 * disposes that timer. Touch handling only logs events and never calls the stock RecyclerView
 * handler. start disposes any earlier timer first, so repeated calls do not stack scrolling.
 */
package com.task.jjb.net.wiget

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.MotionEvent

import com.task.jjb.net.utils.Logger

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

class AutoScrollRecyclerView(mContext: Context, attrs: AttributeSet?) : RecyclerView(mContext, attrs) {
    /**
     * Live timer subscription; stop clears it to null after disposing it.
     */
    private var mAutoTask:Disposable?=null
    private val TAG = "AutoScrollRecyclerView"

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        Logger.e(TAG,"dispatchTouchEvent:${ev?.getAction()}")
        return super.dispatchTouchEvent(ev)
    }

    override fun onTouchEvent(e: MotionEvent?): Boolean {
        when(e?.getAction()){
            MotionEvent.ACTION_DOWN ->{
                Logger.e(TAG,"onTouchEvent:ACTION_DOWN")
                // Returning false for DOWN leaves the gesture unclaimed, so Android normally sends
                // this view no further events of that gesture.
                return false
            }
            MotionEvent.ACTION_CANCEL ->{
                Logger.e(TAG,"onTouchEvent:ACTION_CANCEL")
            }
            MotionEvent.ACTION_MOVE ->{
                Logger.e(TAG,"onTouchEvent:ACTION_MOVE")
            }
            MotionEvent.ACTION_UP ->{
                Logger.e(TAG,"onTouchEvent:ACTION_UP")
            }
        }
        // MOVE, UP, CANCEL and null events end here as consumed without reaching
        // super.onTouchEvent, so dragging does not scroll the list.
        return true
    }
    fun start(){
        mAutoTask?.let {
            if (!it.isDisposed) {it.dispose()}
        }
        // After a 1 s delay, scroll down 20 px every 100 ms on the main thread
        mAutoTask=Observable.interval(1000,100,TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :Consumer<Long>{
                    override fun accept(t: Long) {
                        this@AutoScrollRecyclerView.smoothScrollBy(0,20)
                    }
                })
    }
    /**
     * Does nothing when no live timer exists.
     */
    fun stop(){
        mAutoTask?.let {
            if (!it.isDisposed) {
                it.dispose()
                mAutoTask=null
            }
        }
    }
}
