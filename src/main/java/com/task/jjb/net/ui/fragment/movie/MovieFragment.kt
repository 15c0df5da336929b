/*
 * Hosts a WebView that loads a fixed page and drives a top progress bar from its load events. The
 * chrome client passes progress below 80 straight to the bar; the first report at 80 or above
 * starts a single 3000 ms run to 100, guarded by isContinue, which ends in finishOperation(true).
 * Load errors go through errorOperation instead, which hides the page and runs the bar to 80 and
 * then to 100 before finishOperation(false) shows the bad-network text. Either path ends by fading
 * the bar out and hiding it. initView must run before initData, because initData configures the
 * settings object that initView stores.
 */
package com.task.jjb.net.ui.fragment.movie

import android.content.Context
import android.net.http.SslError
import android.os.Build
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView

import com.task.jjb.R
import com.task.jjb.net.ui.base.BaseFragment
import com.task.jjb.net.utils.DisplayUtil
import com.task.jjb.net.wiget.HProgressBarLoading

/**
 * 影视
 */
class MovieFragment : BaseFragment() {

    /**
     * Set on the first report at or above 80 and cleared only in that run's onEnd, so later
     * reports are ignored. For reports 50, 82 and 100, 50 goes to setNormalProgress, 82 starts the
     * run to 100, and 100 returns early.
     */
    var isContinue = false        //是否设置最后一点点的动画


    /**
     * Null until initView, so every use goes through a safe call.
     */
    private var web: WebView?= null

    /**
     * Taken from web in initView; if that has not run, each assignment in initData does nothing.
     */
    private var webSetting :WebSettings? = null

    private var mOrientationWatchDog: OrientationWatchDog? = null

    override fun provideContentViewId(): Int = R.layout.fragment_movie

    override fun initView(rootView: View) {
        web = rootView.findViewById(R.id.webView)
        webSetting = web?.getSettings()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // An https page loads no http resources. This property only exists from API 21.
            webSetting?.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
    }

    override fun initData() {
        web?.loadUrl("http://videohub.example")
        webSetting?.domStorageEnabled = true  //开启DOM存储
        //将图片调整到适合webview的大小
        webSetting?.useWideViewPort = true
        //缩放至屏幕大小
        webSetting?.loadWithOverviewMode = true
        //支持js
        webSetting?.javaScriptEnabled = true
        //不使用缓存
        webSetting?.cacheMode = WebSettings.LOAD_NO_CACHE

        web?.setWebChromeClient(object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Without a network the bar is left as it is and nothing else happens.
                if (!DisplayUtil.isNetworkAvailable(activity as Context)) {
                    return
                }
                // The bar is shown again once a new load reports progress after it was hidden.
                if (View.INVISIBLE == requireView().findViewById<HProgressBarLoading>(R.id.mTopProgress).visibility) {
                    requireView().findViewById<HProgressBarLoading>(R.id.mTopProgress).visibility = View.VISIBLE
                }
                if (newProgress >= 80) {
                    if (isContinue) {
                        return
                    }
                    // The onEnd callback clears isContinue, so the next page load can start its
                    // own run to 100.
                    requireView().findViewById<HProgressBarLoading>(R.id.mTopProgress).setCurProgress(100, 3000, object : HProgressBarLoading.OnEndListener {
                        override fun onEnd() {
                            finishOperation(true)
                            isContinue = false
                        }
                    })
                    isContinue = true
                } else {
                    requireView().findViewById<HProgressBarLoading>(R.id.mTopProgress).setNormalProgress(newProgress)
                }
            }
        })


        // SSL errors cancel the load; this four-argument onReceivedError overload sends other
        // errors to errorOperation.
        web?.setWebViewClient(object : WebViewClient() {
            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                handler.cancel()
            }

            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                errorOperation()
            }
        })
    }

    override fun initListener() {
        requireView().findViewById<ImageView>(R.id.back).setOnClickListener(View.OnClickListener{ v-> })
        requireView().findViewById<ImageView>(R.id.forward).setOnClickListener(View.OnClickListener{ v->})
        // Looks the WebView up by id again instead of using web; it is the same R.id.webView view
        // that initView found.
        requireView().findViewById<ImageView>(R.id.refresh).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                requireView().findViewById<WebView>(R.id.webView).reload()
            }
        })
    }

    /**
     * The two stages take 3500 ms each, so the bad-network text appears only after both have
     * ended.
     */
    private fun errorOperation() {
        // The WebView stays hidden until a later load finishes without error (finishOperation).
        web?.visibility = View.INVISIBLE
        if (View.INVISIBLE == requireView().findViewById<HProgressBarLoading>(R.id.mTopProgress).visibility) {
            requireView().findViewById<HProgressBarLoading>(R.id.mTopProgress).visibility = View.VISIBLE
        }
        requireView().findViewById<HProgressBarLoading>(R.id.mTopProgress).setCurProgress(80, 3500, object : HProgressBarLoading.OnEndListener {
            override fun onEnd() {
                requireView().findViewById<HProgressBarLoading>(R.id.mTopProgress).setCurProgress(100, 3500, object : HProgressBarLoading.OnEndListener {
                    override fun onEnd() {
                        finishOperation(false)
                    }
                })
            }
        })

    }

    /**
     * isOK decides whether the bad-network text is hidden or shown, and whether the page is shown
     * again after an earlier error. Tapping that text hides it again and reloads the page.
     */
    internal fun finishOperation(isOK: Boolean) {
        // Puts the bar at 100 directly, so both paths read full before the fade.
        requireView().findViewById<HProgressBarLoading>(R.id.mTopProgress).setNormalProgress(100)
        if (isOK) web?.visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.mTvCenterBadnet).visibility = if (isOK) View.INVISIBLE else View.VISIBLE
        // The listener is set again on every call. The reload's progress comes back through
        // onProgressChanged, which makes the bar visible again.
        requireView().findViewById<TextView>(R.id.mTvCenterBadnet).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                requireView().findViewById<TextView>(R.id.mTvCenterBadnet).visibility = View.INVISIBLE
                web?.reload()
            }
        })
        hideProgressWithAnim()
    }

    /**
     * Fades the bar from opaque to transparent over 1000 ms. An AlphaAnimation shows the view as
     * before once it ends, so onAnimationEnd sets INVISIBLE to keep the bar hidden.
     */
    private fun hideProgressWithAnim() {
        val animationSet = getDismissAnim(activity!!)
        animationSet.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {
                requireView().findViewById<HProgressBarLoading>(R.id.mTopProgress).visibility = View.INVISIBLE
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })
        requireView().findViewById<HProgressBarLoading>(R.id.mTopProgress).startAnimation(animationSet)
    }

    private fun getDismissAnim(context: Context): AnimationSet {
        val set = AnimationSet(context, null)
        val fadeAnim = AlphaAnimation(1.0f, 0f)
        fadeAnim.duration = 1000
        set.addAnimation(fadeAnim)
        return set
    }

}
