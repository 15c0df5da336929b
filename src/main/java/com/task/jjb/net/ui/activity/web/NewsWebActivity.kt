/*
 * Shows a news page in a WebView, drives a top progress bar from its load progress, and sends one
 * read report to the server when the user scrolls to the page end. initData reads the intent
 * extras and starts the load. initListener wires the scroll, progress and error callbacks.
 * Progress of 80 or more animates the bar to 100 and reveals the page. A load error runs a slower
 * two-stage animation that ends in finishOperation(false), which shows a tappable view that
 * reloads the page. The cont counter ensures newWork runs at most once per activity instance.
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

import com.task.jjb.App
import com.task.jjb.R
import com.task.jjb.net.network.BaseResponseEntity
import com.task.jjb.net.ui.activity.news_money.NewsCallBackBean
import com.task.jjb.net.ui.base.BaseActivity
import com.task.jjb.net.utils.DisplayUtil
import com.task.jjb.net.utils.Logger
import com.task.jjb.net.utils.applySchedulers
import com.task.jjb.net.utils.showToast
import com.task.jjb.net.wiget.HProgressBarLoading
import com.task.jjb.net.network.HttpObserver
import kotlinx.android.synthetic.main.activity_news_info.*

class NewsWebActivity : BaseActivity() {
    private var new_id: String? = null
    private var new_title: String? = null
    private var new_desc: String? = null
    private val url: String? = null
    // Zero until the first page-end event; onPageEnd raises it right after calling newWork, so
    // later page-end events send no further request, even if that request fails.
    private var cont = 0

    // True while the bar's final animation to 100 is running, so progress callbacks at 80 or above
    // don't restart it; that animation's onEnd clears it.
    var isContinue: Boolean = false
    private var webSetting: WebSettings? = null

    override fun provideContentViewId(): Int {
        return R.layout.activity_news_info
    }

    override fun initView() {
        // initData configures the page through this reference; while it is null those ?. calls do
        // nothing.
        webSetting = webView.settings
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Pages loaded over HTTPS may not pull HTTP resources; before API 21 this setting does
            // not exist.
            webSetting?.mixedContentMode =
                WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initData() {
        val title: String? = intent.getStringExtra("title")
        val url: String? = intent.getStringExtra("url")

        // These three extras are force-unwrapped in newWork, so a missing one throws once the page
        // end is reached.
        new_id = intent.getStringExtra("news_id")
        new_title = intent.getStringExtra("news_title")
        new_desc = intent.getStringExtra("news_desc")
        base_title.text = title
        webView.loadUrl(url)
        webSetting?.setUseWideViewPort(true) // 设置是否进入wideviewport显示模式，即手机式
        webSetting?.setLoadWithOverviewMode(true)
        webSetting?.javaScriptEnabled = true
        webSetting?.cacheMode = WebSettings.LOAD_NO_CACHE
        webSetting?.setDomStorageEnabled(true)
    }

    override fun initListener() {
        base_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })

        // Runs once when the listeners are set, not on scroll. It compares the scaled content
        // height with the bottom edge of the visible area. For example, contentHeight 1000 at
        // scale 2 gives 2000; height 1800 plus scrollY 200 also gives 2000, so it counts as the
        // bottom.
        if (webView.contentHeight * webView.scale - (webView.height + webView.scrollY) == 0f) {  //判断是否滑动到底部
            Logger.e("webView", "我到底部了")
        }
        Logger.e("webView", "contentHeight: " + webView.contentHeight.toString())
        Logger.e(
            "webView",
            "scale: " + webView.scale
        )
        Logger.e(
            "webView",
            "height: " + webView.height
        )
        Logger.e(
            "webView",
            "scrollY: " + webView.scrollY
        )
        // Only onPageEnd does work beyond logging: its first call starts the reward request.
        webView.setOnScrollChangeListener(object : MyWebView.OnScrollChangeListener {
            override fun onPageEnd(l: Int, t: Int, oldl: Int, oldt: Int) {
                Logger.e("webView", "我到底部了")

                if (cont == 0) {
                    newWork()
                    cont++
                }

            }

            override fun onPageTop(l: Int, t: Int, oldl: Int, oldt: Int) {
                Logger.e("webView", "我到顶部了")
            }

            override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
                Logger.e("webView", "我在滑动")
            }

        })


        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // With no network, the bar is left exactly as it is.
                if (!DisplayUtil.isNetworkAvailable(this@NewsWebActivity)) {
                    // 当前无网络


                    return
                }
                // A bar that an earlier dismiss animation hid is shown
                // again when a new load reports progress.
                if (View.INVISIBLE == mTopProgress.visibility)
                    mTopProgress.visibility = View.VISIBLE

                // Below 80 the bar simply mirrors progress, so 45 shows 45. From 80 on, it
                // animates to 100 over 3000 ms. When that finishes, the page is shown and the bar
                // fades out.
                if (newProgress >= 80) {
                    if (isContinue) {
                        return
                    }
                    mTopProgress.setCurProgress(
                        100,
                        3000,
                        object : HProgressBarLoading.OnEndListener {
                            override fun onEnd() {
                                webView.visibility = View.VISIBLE
                                finishOperation(true)
                                isContinue = false
                            }
                        })
                    isContinue = true
                } else {
                    mTopProgress.setNormalProgress(newProgress)
                }
            }
        }
        // 设置WebView的客户端
        webView.webViewClient =
            object : WebViewClient() { // SslErrorHandler handler 有三个方法: handler.cancel()取消，handler.proceed()接受证书，handler.handleMessage(Message msg)其他处理
                override fun onReceivedSslError(
                    view: WebView?,
                    handler: SslErrorHandler,
                    error: SslError
                ) {
                    // Any certificate error cancels the load; it never proceeds, so such pages do
                    // not display.
                    handler.cancel()
                }

                // A failed load hides the page and starts the error animation instead of showing
                // partial content.
                override fun onReceivedError(
                    view: WebView?,
                    errorCode: Int,
                    description: String?,
                    failingUrl: String?
                ) {
                    // 当加载网页错误时

                    errorOperation()
                }
            }

    }

    // Hides the page and runs the bar to 80 over 3500 ms, then to 100 over another 3500 ms, so the
    // failure view appears about seven seconds after the error.
    private fun errorOperation() {
        webView.setVisibility(View.INVISIBLE)
        if (View.INVISIBLE == mTopProgress.visibility)
            mTopProgress.visibility = View.VISIBLE
        mTopProgress.setCurProgress(
            80,
            3500,
            object : HProgressBarLoading.OnEndListener {

                override fun onEnd() {
                    // 第一次动画结束后执行第二次动画

                    mTopProgress.setCurProgress(
                        100,
                        3500,
                        object : HProgressBarLoading.OnEndListener {
                            override fun onEnd() {
                                finishOperation(false)
                            }

                        })
                }

            })
    }

    // Snaps the bar to 100 and shows the bad-network view only on failure. Tapping that view hides
    // it and reloads the page. The reload reports progress again, which makes the bar visible
    // again. The click listener is reassigned on each call.
    fun finishOperation(success: Boolean) {
        mTopProgress.setNormalProgress(100)
        mTvCenterBadnet.visibility =
            if (success) View.INVISIBLE else View.VISIBLE
        mTvCenterBadnet.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mTvCenterBadnet.setVisibility(View.INVISIBLE)
                webView.reload()
            }
        })
        hideProgressWithAnim()
    }

    /**
     * 进度条渐隐动画，结束后隐藏进度条
     */
    private fun hideProgressWithAnim() {
        val vDismissAnim: AnimationSet = getDismissAnim(this)
        vDismissAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                // INVISIBLE rather than GONE keeps the bar's space. It is also the state that
                // onProgressChanged and errorOperation check for before showing the bar again.
                mTopProgress.setVisibility(View.INVISIBLE)
            }
        })
        mTopProgress.startAnimation(vDismissAnim)
    }

    /**
     * 设置进度条消失的动画，渐变隐藏进度条的动画
     */
    private fun getDismissAnim(context: Context): AnimationSet {
        // A single fade from fully opaque to transparent over 1000 ms.
        val animationSet =
            AnimationSet(context, null)
        val alphaAnimation: AlphaAnimation =
            AlphaAnimation(1f, 0f)
        alphaAnimation.duration = 1000
        animationSet.addAnimation(alphaAnimation)
        return animationSet
    }

  // Sends the news id, title and description in that insertion order. On success, it shows a toast
  // with the income from the response.
  private  fun newWork(){
      val map =  LinkedHashMap<String, String>()
      map.put("news_id", new_id!!)
      map.put("news_title", new_title!!)
      map.put("news_desc", new_desc!!)
      App.instance!!.NewsCallBack(map).applySchedulers()
          .subscribe(object : HttpObserver<BaseResponseEntity<NewsCallBackBean>>(this) {
              override fun success(t: BaseResponseEntity<NewsCallBackBean>) {
                  // cont is already at least 1 from onPageEnd, so this leaves it non-zero.
                  cont =1
                  showToast(this@NewsWebActivity,"阅读成功获得奖励"+t.data.income+"元")
              }

              // Only the base error handling runs here. Because cont stays non-zero, scrolling to
              // the end again does not retry the request.
              override fun onError(t: Throwable) {
                  super.onError(t)
              }
          })

    }

}
