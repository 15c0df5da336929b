/*
 * Hosts a WebView page that plays video, with a custom top progress bar, a retry view and system
 * fullscreen playback. The intent's title and URL are read in initData, and initListener loads
 * that URL, so initListener must run after initData. Progress events from the chrome client drive
 * the top bar. At 80 or more it animates to 100, reveals the page and fades the bar out, while a
 * load error runs a slower two-step animation that ends on the retry view. Fullscreen video is a
 * view laid over the window's decor, tracked in three fields that showCustomView sets and
 * hideCustomView clears.
 */
package com.task.jjb.net.ui.activity.web

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ActivityInfo
import android.net.http.SslError
import android.os.Build
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout

import com.task.jjb.R
import com.task.jjb.net.ui.base.BaseActivity
import com.task.jjb.net.utils.DisplayUtil
import com.task.jjb.net.wiget.HProgressBarLoading

import kotlinx.android.synthetic.main.activity_help.*

class WebVideoActivity : BaseActivity() {
    // Full-size layout params shared by the fullscreen container and the video view placed inside
    // it.
    protected val COVER_SCREEN_PARAMS = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    private var url: String? = null
    // Set once the bar starts its final animation to 100, so progress events of 80 and above that
    // follow don't start it again; reset when that animation ends.
    internal var isContinue: Boolean = false

    private var webSetting: WebSettings? = null

    override fun provideContentViewId(): Int {
        return R.layout.activity_help
    }

    override fun initView() {
        // initData reaches the settings only through this field, so they take effect only if
        // initView has run first; otherwise each ?. call is skipped.
        webSetting = webView.settings
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The mixed-content setter only exists from API 21, hence the version check.
            webSetting?.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
    }


    override fun onStop() {
        super.onStop()
        // Reloads the page each time the activity stops, which also replays the progress events
        // and the bar animation.
        webView.reload()
    }



    @SuppressLint("SetJavaScriptEnabled")
    override fun initData() {

        val title = intent.getStringExtra("title")
        url = intent.getStringExtra("url")


        web_back.text = title

        webSetting?.domStorageEnabled = true
        webSetting?.useWideViewPort = true
        webSetting?.loadWithOverviewMode = true

        //支持javascript
        webSetting?.javaScriptEnabled = true

        webSetting?.javaScriptCanOpenWindowsAutomatically = true
        // The page is fetched from the network every time rather than served from the WebView
        // cache.
        webSetting?.cacheMode = WebSettings.LOAD_NO_CACHE

        webView.webChromeClient = WebChromeClient()
    }


    override fun initListener() {
        web_back.setOnClickListener { finish() }
        webView.webChromeClient = object : WebChromeClient() {


            // Supplies an empty full-size frame to show while video is loading, in place of the
            // WebView's default loading view.
            override fun getVideoLoadingProgressView(): View? {
                val frameLayout = FrameLayout(this@WebVideoActivity)
                frameLayout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                return frameLayout
            }


            /**
             * 网页请求使用系统全屏播放时
             */
            override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
                showCustomView(view!!, callback!!)
            }

            /**
             * 网页退出使用系统全屏播放时
             */
            override fun onHideCustomView() {
                hideCustomView()
            }

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // 如果没有网就不需要监听
                if (!DisplayUtil.isNetworkAvailable(this@WebVideoActivity)) {
                    // With no network nothing is drawn here; the error path through
                    // onReceivedError handles that case.
                    return
                }

                // 取消隐藏顶部进度条
                if (View.INVISIBLE == findViewById<View>(R.id.mTopProgress).visibility) {
                    findViewById<View>(R.id.mTopProgress).visibility = View.VISIBLE
                }

                // 将进度条的当前进度展示给用户，并且逐级开始缓慢移动。
                // 当进度为80，表示网页已经加载完成，这时需要开始浏览模式的情况需要给用户一个缓冲过程。
                // 当进度更新为最大值100时，进度条应该以快速的状态开始移动，否则当分段结束时，前后临界位置会有一个明显的减速过程。

                if (newProgress >= 80) {
                    if (isContinue) {
                        return
                    }

                    findViewById<HProgressBarLoading>(R.id.mTopProgress).setCurProgress(100, 3000.toLong(), object : HProgressBarLoading.OnEndListener {

                        override fun onEnd() {
                            webView.visibility = View.VISIBLE
                            finishOperation(true)
                            isContinue = false
                        }
                    })

                    isContinue = true

                } else {
                    findViewById<HProgressBarLoading>(R.id.mTopProgress).setNormalProgress(newProgress)
                }
            }
        }

        webView.webViewClient = object : WebViewClient() {
            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                // Any SSL error cancels the load instead of proceeding.
                handler.cancel()
            }

            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                errorOperation()
            }
        }

        webView.loadUrl(url)
    }

    /**
     * 页面加载错误操作
     */
    private fun errorOperation() {
        webView.visibility = View.INVISIBLE
        // 取消隐藏顶部进度条
        if (View.INVISIBLE == findViewById<View>(R.id.mTopProgress).visibility) {
            findViewById<View>(R.id.mTopProgress).visibility = View.VISIBLE
        }
        // Moves the bar to 80 over 3500 ms, then from its end to 100 over another 3500 ms, and
        // only then shows the retry view. A failed load therefore takes about seven seconds before
        // the user can retry.
        findViewById<HProgressBarLoading>(R.id.mTopProgress).setCurProgress(80, 3500.toLong(), object : HProgressBarLoading.OnEndListener {

            override fun onEnd() {
                findViewById<HProgressBarLoading>(R.id.mTopProgress).setCurProgress(100, 3500.toLong(), object : HProgressBarLoading.OnEndListener {

                    override fun onEnd() {
                        finishOperation(false)
                    }
                })
            }
        })
    }

    /**
     * 前台进度条先展示布满前台，接着消失掉。
     * 如果没有网络，那么怎显示一个显示重新加载和一个进度条，如果有网络，则直接进去h5页面
     */
    internal fun finishOperation(isNet: Boolean) {
        findViewById<HProgressBarLoading>(R.id.mTopProgress).setNormalProgress(100)
        // Tapping the retry view hides it and reloads, which feeds the progress handler again from
        // the start.
        findViewById<View>(R.id.mTvCenterBadnet).visibility = if (isNet) View.INVISIBLE else View.VISIBLE
        findViewById<View>(R.id.mTvCenterBadnet).setOnClickListener {
            findViewById<View>(R.id.mTvCenterBadnet).visibility = View.INVISIBLE
            webView.reload()
        }
        // 进度条展示给用户之后再隐藏进度条
        hideProgressWithAnim()
    }

    /**
     * 隐藏进度条过程使用自然消隐方式
     */
    private fun hideProgressWithAnim() {
        val mDismissAnim = getDismissAnim(this@WebVideoActivity)
        mDismissAnim.setAnimationListener(object : Animation.AnimationListener {

            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {
                // An animation set does not keep its end state by default, so the bar is made
                // invisible here; without this it would reappear at full opacity after the fade.
                findViewById<HProgressBarLoading>(R.id.mTopProgress).visibility = View.INVISIBLE
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })

        findViewById<HProgressBarLoading>(R.id.mTopProgress).startAnimation(mDismissAnim)
    }

    private fun getDismissAnim(context: Context): AnimationSet {
        val set = AnimationSet(context, null)
        val alphaAnimation = AlphaAnimation(1.0f, 0.0f)
        alphaAnimation.duration = 1000
        set.addAnimation(alphaAnimation)
        return set
    }

    // These three fields are non-null together only while a video is fullscreen; the back key and
    // hideCustomView test customView to tell that state apart.
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null
    private var customView: View? = null
    private var fullscreenContainer: FrameLayout? = null

    /**
     * 视频播放全屏
     */
    internal fun showCustomView(view: View, callback: WebChromeClient.CustomViewCallback) {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            // Only one fullscreen view is kept, so a second request is refused by telling its
            // callback at once that it was hidden.
            callback.onCustomViewHidden()
            return
        }

        // Casts the window's decor to a FrameLayout so the container can cover the whole window,
        // status bar included.
        val parent = window.decorView as FrameLayout
        fullscreenContainer = FullscreenHolder(this)
        fullscreenContainer!!.addView(view, COVER_SCREEN_PARAMS)
        parent.addView(fullscreenContainer, COVER_SCREEN_PARAMS)
        customView = view
        setStatusBarVisibility(false)
        customViewCallback = callback
        Log.e("WebVideoActivity", "我被切换到全屏模式了")
    }

    /**
     * 隐藏视频全屏
     */
    internal fun hideCustomView() {
        if (customView == null) {
            return
        }
        Log.e("WebVideoActivity", "我被切换到正常模式了")
        setStatusBarVisibility(true)
        val decor = window.decorView as FrameLayout
        decor.removeView(fullscreenContainer)
        fullscreenContainer = null
        customView = null
        // Notifies the WebView that fullscreen has ended so it can return the video to the page.
        if (customViewCallback != null) customViewCallback!!.onCustomViewHidden()
        webView.visibility = View.VISIBLE
    }

    private fun setStatusBarVisibility(visible: Boolean) {
        // The mask is always FLAG_FULLSCREEN: passing 0 clears it and shows the status bar,
        // passing the flag sets it and hides the bar.
        val flag = if (visible) 0 else WindowManager.LayoutParams.FLAG_FULLSCREEN
        window.setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
        //返回键

            KeyEvent.KEYCODE_BACK -> {
                // Back first leaves fullscreen, then steps back in page history, and only closes
                // the activity when neither applies. The key is consumed in each of these cases.
                if (customView != null) {
                    hideCustomView()
                } else if (webView.canGoBack()) {
                    webView.goBack()
                } else {
                    finish()
                }
                return true
            }
            else -> return super.onKeyUp(keyCode, event)
        }
    }

    // Black backdrop behind the fullscreen video, in the manner of a system player.
    class FullscreenHolder(ctx: Context) : FrameLayout(ctx) {

        init {
            setBackgroundColor(ctx.resources.getColor(android.R.color.black))
        }

        override fun onTouchEvent(evt: MotionEvent): Boolean {
            // Consumes every touch that reaches it, so taps don't fall through to the page under
            // the overlay.
            return true
        }
    }
}
