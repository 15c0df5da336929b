/*
 * Shows a web page whose title and address come from the launching intent, with back, forward and
 * refresh buttons and a loading bar at the top. initView sets the mixed-content policy, initData
 * loads the page and sets the WebView settings, and initListener wires the buttons and both
 * WebView clients. Progress below 80 goes straight to the bar. At 80 or more, the bar is run to
 * 100 once, guarded by isContinue, and finishOperation(true) is called when that run ends. Load
 * errors hide the page and run the bar in two stages before finishOperation(false) shows the retry
 * text.
 */
package com.task.jjb.net.ui.activity.web

import android.annotation.SuppressLint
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

import com.task.jjb.R
import com.task.jjb.net.ui.base.BaseActivity
import com.task.jjb.net.utils.DisplayUtil
import com.task.jjb.net.wiget.HProgressBarLoading
import kotlinx.android.synthetic.main.activity_help.*

class NovelWebActivity : BaseActivity() {
    // Filled in initView and null before it, which is why every use goes through a safe call.
    private var webSetting: WebSettings? = null
    private var url:String? = null
    // True while the final run to 100 is in progress. It is cleared only in that run's end
    // callback.
    var isContinue: Boolean = false

    override fun provideContentViewId(): Int = R.layout.activity_help

    override fun initView() {
        webSetting = webView.settings

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, HTTP content is never loaded inside HTTPS pages.
            webSetting?.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initData() {
        var title = intent.getStringExtra("title")
        var url = intent.getStringExtra("url")

        // The title and url extras are passed on unchecked, so a missing extra reaches these calls
        // as null.
        base_title.text = title
        webView.loadUrl(url)

        webSetting?.domStorageEnabled = true
        webSetting?.useWideViewPort = true
        webSetting?.loadWithOverviewMode = true
        webSetting?.javaScriptEnabled = true
        webSetting?.cacheMode = WebSettings.LOAD_NO_CACHE


    }

    override fun initListener() {
        base_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                webView.goBack()
            }
        })

        back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                webView.goBack()
            }
        })

        forward.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                webView.goForward()
            }
        })

        refresh.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                webView.reload()
            }
        })

        //进度条
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)

                // 如果没网络，则直接返回
                if (!DisplayUtil.isNetworkAvailable(this@NovelWebActivity)) {
                    // With no network, progress events are ignored and the bar is left where it
                    // was.
                    return
                }

                // The bar is shown again for each load after a finished run
                // has hidden it.
                if (View.INVISIBLE == mTopProgress.visibility) {
                    mTopProgress.visibility = View.VISIBLE
                }

                // 进度大于等于80时，将进度条走完（只触发一次）
                if (newProgress >= 80) {
                    // Progress often reports several values of 80 or above, for example 85 and
                    // then 100. This check starts only one 3000 ms run, so later events don't
                    // restart the bar.
                    if (isContinue) {
                        return
                    }
                    mTopProgress.setCurProgress(100, 3000, object :
                            HProgressBarLoading.OnEndListener {
                        override fun onEnd() {
                            // Undoes errorOperation hiding the page, so a successful reload after
                            // an error shows the WebView again.
                            webView.visibility = View.VISIBLE
                            finishOperation(true)
                            isContinue = false
                        }
                    })
                    isContinue = true
                    return
                }
                // Below 80 the reported value is shown as is. Only the last stretch is animated.
                mTopProgress.setNormalProgress(newProgress)
            }
        }

        //处理证书错误和加载错误
        webView.webViewClient = object : WebViewClient() {
            override fun onReceivedSslError(
                view: WebView, handler: SslErrorHandler,
                error: SslError
            ) {
                // Cancelling refuses every certificate error, so a page with a bad certificate is
                // not loaded at all.
                handler.cancel()
            }

            override fun onReceivedError(
                view: WebView, errorCode: Int,
                description: String, failingUrl: String
            ) {
                // Uses the older three-argument overload, which reports only an error code and a
                // description.
                errorOperation()
            }
        }
    }

    private fun errorOperation() {
        // 让webView消失掉
        webView.visibility = View.INVISIBLE
        if (View.INVISIBLE == mTopProgress.visibility) {
            mTopProgress.visibility = View.VISIBLE
        }
        // The second call is made inside the first one's end callback. The bar therefore reaches
        // 80 after 3500 ms and 100 after another 3500 ms before the error text appears.
        mTopProgress.setCurProgress(80, 3500, object :
                HProgressBarLoading.OnEndListener {
            override fun onEnd() {
                mTopProgress.setCurProgress(100, 3500, object :
                        HProgressBarLoading.OnEndListener {
                    override fun onEnd() {
                        finishOperation(false)
                    }
                })
            }
        })

    }

    fun finishOperation(isLoadSuccess:Boolean){
        // Fills the bar before it fades, whichever path called this method.
        this@NovelWebActivity.mTopProgress.setNormalProgress(100)
        // 根据页面加载情况来显示或隐藏网络错误提示
        mTvCenterBadnet.visibility = if (isLoadSuccess) View.INVISIBLE else View.VISIBLE
        // The listener is set again on each call. A tap hides the error text and reloads, which
        // starts the progress flow again.
        mTvCenterBadnet.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@NovelWebActivity.mTvCenterBadnet.visibility = View.INVISIBLE
                this@NovelWebActivity.webView.reload()
            }

        })

        hideProgressWithAnim()
    }

    private fun hideProgressWithAnim(){
        val animationSet = this.getDismissAnim(this)
        animationSet.setAnimationListener(object : Animation.AnimationListener{
            override fun onAnimationRepeat(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
                // An alpha animation without fill-after restores full opacity when it ends, so the
                // bar must be made invisible here to stay hidden. The next progress event makes it
                // visible again.
                this@NovelWebActivity.mTopProgress.visibility = View.INVISIBLE
            }

            override fun onAnimationStart(animation: Animation) {
            }
        })

        this.mTopProgress.startAnimation(animationSet)
    }

    private fun getDismissAnim(context: Context): AnimationSet {
        val animationSet = AnimationSet(context, null)
        val alphaAnim = AlphaAnimation(1.0f, 0.0f)
        // The fade takes 1000 ms, from fully opaque to fully transparent.
        alphaAnim.duration = 1000
        animationSet.addAnimation(alphaAnim)
        return animationSet
    }

}
