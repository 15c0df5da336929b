/*
 * Wraps one rewarded video ad. Building an instance stores the context and requests an ad right
 * away. SDK callbacks then update the loaded and cached flags and pass load, error and close
 * events to optional listeners. GDTPlayVideo() shows the ad only when it is loaded, not yet shown
 * and not about to expire, and showing another ad needs a fresh initGDT call.
 */
package com.task.jjb.net.utils

import android.content.Context
import android.os.SystemClock
import android.util.Log

import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.comm.util.AdError

import java.util.Date
import java.util.Locale

/**
 * 广点通激励视频
 */

class GDTPlayVideo(
    context: Context
) : RewardVideoADListener {

    val mContext: Context
    private val TAG: String = "RewardVideoActivity"

    private var rewardVideoAD: RewardVideoAD? = null
    /**
     * Set by onVideoCached and cleared on every new request.
     */
    private var videoCached = false
    private var adLoaded = false



    /**
     * Called from onADLoad once an ad is ready; the other two interfaces serve onError and
     * onADClose.
     */
    interface OnItemClickListener {
        fun setOnItemClickListener()
    }

    interface OnItemClickListenerError {
        fun setOnItemClickListenerError(msg:String)
    }

    interface OnItemClickListenerClose{
        fun setOnItemClickListenerClose()
    }


    /**
     * 初始化广点通
     */
    fun initGDT(){
        // Replaces any earlier ad object and resets both flags, so the state always belongs to the
        // latest request.
        rewardVideoAD = RewardVideoAD(mContext,"YOUR_GDT_POS_ID",this, true)
        adLoaded = false
        videoCached = false
        rewardVideoAD?.loadAD()
    }

    fun GDTPlayVideo() {
        if (!adLoaded || null == rewardVideoAD) {
            Log.i(TAG, "成功加载广告后再进行广告展示")
            return
        }
        if (rewardVideoAD!!.hasShown()) {
            Log.i(TAG, "此条广告已经展示过，请再次请求广告后进行广告展示！")
            return
        }

        // Both sides use the elapsedRealtime clock, and the ad shows only with more than one
        // second left before it expires.
        if (SystemClock.elapsedRealtime() < rewardVideoAD!!.expireTimestamp - 1000) {
            rewardVideoAD!!.showAD()
        } else {
            Log.i(TAG, "激励视频广告已过期，请再次请求广告后进行广告展示！")
        }

    }

    /**
     * Runs at construction, so loading starts at once; a callback that arrives before its listener
     * is set is lost, because the ?. calls skip a null listener.
     */
    init {
        mContext = context
        adLoaded=true
        initGDT()
    }

    override fun onADExpose() {
        Log.i(TAG, "onADExpose")
    }

    override fun onADClick() {
        Log.i(TAG, "onADClick")
    }

    override fun onReward() {
        Log.i(TAG, "onReward")
    }

    override fun onVideoCached() {
        videoCached = true
        Log.i(TAG, "onVideoCached")
    }

    override fun onADClose() {
        listenerClose?.setOnItemClickListenerClose()
        Log.i(TAG, "onADClose")
    }

    override fun onADLoad() {
        adLoaded = true
        // 过期时间的文本只拼接，不输出
        "load ad success ! expireTime = " + Date(
            System.currentTimeMillis() + rewardVideoAD?.expireTimestamp!! - SystemClock.elapsedRealtime()
        )
        // Video ads also log their duration, while page ads log only the eCPM level.
        if (rewardVideoAD?.rewardAdType == RewardVideoAD.REWARD_TYPE_VIDEO) {
            Log.d(
                TAG, "eCPMLevel = " + rewardVideoAD?.ecpmLevel
                        + " ,video duration = " + rewardVideoAD?.videoDuration
            )
        } else if (rewardVideoAD?.rewardAdType == RewardVideoAD.REWARD_TYPE_PAGE) {
            Log.d(TAG, "eCPMLevel = " + rewardVideoAD?.ecpmLevel)
        }
        listener?.setOnItemClickListener()
    }

    override fun onVideoComplete() {
        Log.i(TAG, "onVideoComplete")
    }

    override fun onError(adError: AdError?) {
        // A null adError prints both fields as "null" instead of throwing.
        val errorMessage = String.format(
            Locale.getDefault(), "onError, error code: %d, error msg: %s",
            adError?.errorCode, adError?.errorMsg
        )
        listenerError?.setOnItemClickListenerError(errorMessage)
        Log.i(TAG, "onError, adError=" + errorMessage)

    }

    override fun onADShow() {
        Log.i(TAG, "onADShow")
    }


    /**
     * 下面是回调接口的注册方法
     *  加载成功接口
     *
     * @param listener
     */
    fun setOnItemClickListener(listener: GDTPlayVideo.OnItemClickListener) {
        this.listener = listener
    }
    /**
     *  失败接口
     *
     * @param listener
     */
    fun setOnItemClickListenerError(listener: GDTPlayVideo.OnItemClickListenerError) {
        this.listenerError = listener
    }
    /**
     *  关闭接口
     *
     * @param listener
     */
    fun setOnItemClickListenerClose(listener: GDTPlayVideo.OnItemClickListenerClose) {
        this.listenerClose = listener
    }
    /**
     * Listeners start null and are set only through the three setters above.
     */
    private var listener: GDTPlayVideo.OnItemClickListener? = null
    private var listenerError: GDTPlayVideo.OnItemClickListenerError? = null
    private var listenerClose: GDTPlayVideo.OnItemClickListenerClose? = null
}
