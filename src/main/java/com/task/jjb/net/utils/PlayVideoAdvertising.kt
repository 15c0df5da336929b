package com.task.jjb.net.utils

import android.content.Context
import android.os.SystemClock
import android.util.Log

import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.comm.util.AdError

/**
 * 首页激励视频 (广点通): playVideo loads an ad, openVideo shows the loaded one.
 */
class PlayVideoAdvertising(
    context: Context
) : RewardVideoADListener {

    val mContext: Context = context
    private val TAG: String = "PlayVideoAdvertising"

    private var rewardVideoAD: RewardVideoAD? = null
    /**
     * onADLoad sets this and each playVideo clears it. openVideo shows nothing while it is false.
     */
    private var adLoaded = false
    // Whether the ad being shown has granted its reward.
    private var rewarded = false

    interface OnItemClickListener {
        fun setOnItemClickListener(state: Boolean)
    }

    interface OnItemClickListenerClose {
        fun setOnItemClickListenerClose()
    }

    /**
     * 加载广告: a new ad replaces the one before; openVideo works once onADLoad has come.
     */
    fun playVideo() {
        // Each call builds a new ad with this object as listener, so an earlier ad is dropped even
        // if it was never shown.
        rewardVideoAD = RewardVideoAD(mContext, "YOUR_GDT_POS_ID", this, true)
        adLoaded = false
        rewardVideoAD?.loadAD()
    }

    /**
     * 播放广告
     */
    fun openVideo() {
        // The checks run in order: loaded, not shown yet, not expired. Each failure only logs and
        // returns.
        if (!adLoaded || null == rewardVideoAD) {
            Log.i(TAG, "成功加载广告后再进行广告展示")
            return
        }
        // An ad shows only once. playVideo must run again before the next showing.
        if (rewardVideoAD!!.hasShown()) {
            Log.i(TAG, "此条广告已经展示过，请再次请求广告后进行广告展示！")
            return
        }
        // expireTimestamp is on the elapsedRealtime clock; at least one second must be left.
        if (SystemClock.elapsedRealtime() < rewardVideoAD!!.expireTimestamp - 1000) {
            // Reset just before showing, so onVideoComplete reports only this showing's reward.
            rewarded = false
            rewardVideoAD!!.showAD()
        } else {
            Log.i(TAG, "激励视频广告已过期，请再次请求广告后进行广告展示！")
        }
    }

    override fun onADLoad() {
        adLoaded = true
        Log.i(TAG, "onADLoad")
    }

    override fun onVideoCached() {
        Log.i(TAG, "onVideoCached")
    }

    override fun onADShow() {
        Log.i(TAG, "onADShow")
    }

    override fun onADExpose() {
        Log.i(TAG, "onADExpose")
    }

    override fun onReward() {
        rewarded = true
        Log.i(TAG, "onReward")
    }

    override fun onADClick() {
        Log.i(TAG, "onADClick")
    }

    /**
     * 播放结束: the listener learns whether the reward was granted.
     */
    override fun onVideoComplete() {
        // If onReward has not come before completion the listener gets false. With no listener
        // nothing happens.
        listener?.setOnItemClickListener(rewarded)
        Log.i(TAG, "onVideoComplete")
    }

    override fun onADClose() {
        // Called whether or not the reward was granted.
        listenerClose?.setOnItemClickListenerClose()
        Log.i(TAG, "onADClose")
    }

    override fun onError(adError: AdError?) {
        // Errors are only logged and no listener hears of them, so after a failed load openVideo
        // keeps refusing.
        Log.i(TAG, "onError, error code: " + adError?.errorCode + ", error msg: " + adError?.errorMsg)
    }

    /**
     *  播放结束接口
     */
    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    /**
     *  关闭接口
     */
    fun setOnItemClickListenerClose(listener: OnItemClickListenerClose) {
        this.listenerClose = listener
    }

    private var listener: OnItemClickListener? = null
    private var listenerClose: OnItemClickListenerClose? = null
}
