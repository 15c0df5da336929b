/*
 * Shows one fixed page in a WebView under a fixed title, with a top progress bar that follows the
 * load. Progress reports from the Chrome client move the bar. The first report at or above 80
 * starts a single animation to 100, which is guarded by the isContinue flag. SSL errors cancel the
 * load, and other load errors run a slower two-step animation. Both outcomes reach
 * finishOperation, which decides whether the bad-network label shows, and then fade the bar out.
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

class HelpActivity: BaseActivity(){
    // Set by initView; while it is null, the ?. calls in initData are skipped.
    private var webSetting: WebSettings? = null
    private var url: String? = null

    override fun initView() {
        webSetting = webView.settings
        // The mixedContentMode setter needs API 21 or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting?.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initData() {
        base_title.text="操作流程";
        url="http://www.invite-site.example:9999/invite/#/invite";
        // Only this fixed address is loaded, and the url field holds it.
        webView.loadUrl(url)

        webSetting?.useWideViewPort=true
        webSetting?.loadWithOverviewMode=true
        webSetting?.javaScriptEnabled = true
        // Caching is off, so each visit fetches the page again.
        webSetting?.cacheMode=WebSettings.LOAD_NO_CACHE
    }

    override fun initListener() {
        base_back.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                finish()
            }
        })

        webView.setWebChromeClient(object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Offline, progress callbacks return at once and leave the bar unchanged.
                if (!DisplayUtil.isNetworkAvailable(this@HelpActivity)) {
                    return;
                }
                if (View.INVISIBLE == mTopProgress.visibility) {
                    mTopProgress.visibility = View.VISIBLE
                }
                // Below 80 the bar tracks progress directly. For example, 45 shows 45. The first
                // value of 80 or more animates to 100 over 3000 and sets isContinue. Further
                // values then return early until that animation's onEnd resets the flag.
                if (newProgress >= 80) {
                    if (isContinue) {
                        return;
                    } else {
                        mTopProgress.setCurProgress(100, 3000, object : HProgressBarLoading.OnEndListener {
                            override fun onEnd() {
                                // Makes the page visible again after errorOperation has hidden it.
                                webView.setVisibility(View.VISIBLE)
                                finishOperation(true);
                                isContinue = false;
                            }
                        })
                        isContinue = true;
                    }
                } else {
                    mTopProgress.setNormalProgress(newProgress)
                }
            }
        })

        webView.setWebViewClient(object : WebViewClient() {

            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                // The load is cancelled rather than continued past the certificate problem.
                handler.cancel();
            }

            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                errorOperation();
            }

        })


    }

    // Hides the page, makes sure the bar is visible, then chains two 3500 steps, first to 80 and
    // then to 100, and ends with finishOperation(false).
    private fun errorOperation() {
        webView.setVisibility(View.INVISIBLE)
        if (View.INVISIBLE == mTopProgress.visibility) {
            mTopProgress.visibility = View.VISIBLE
        }
        mTopProgress.setCurProgress(80, 3500, object : HProgressBarLoading.OnEndListener {
            override fun onEnd() {
                mTopProgress.setCurProgress(100, 3500, object : HProgressBarLoading.OnEndListener {
                    override fun onEnd() {
                        finishOperation(false);
                    }
                })
            }
        })
    }

    // When finishDirect is false, the bad-network label appears; tapping it hides the label and
    // reloads the WebView, which restarts progress reporting. When it is true, the label is kept
    // hidden. Each call sets a new click listener.
    internal fun finishOperation(finishDirect: Boolean) {
        mTopProgress.setNormalProgress(100);
        mTvCenterBadnet.visibility = if(finishDirect) View.INVISIBLE else View.VISIBLE
        mTvCenterBadnet.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mTvCenterBadnet.setVisibility(View.INVISIBLE)
                webView.reload()
            }
        })
        hideProgressWithAnim()
    }

    // The bar is set to INVISIBLE once the fade ends; without fillAfter, the alpha animation would
    // leave it fully opaque afterwards.
    private fun hideProgressWithAnim() {
        val dismissAnim = getDismissAnim(this)
        dismissAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {
                mTopProgress.setVisibility(View.INVISIBLE)
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })

        mTopProgress.startAnimation(dismissAnim)
    }

    // Returns a set with one alpha animation from 1 to 0 lasting 1000 ms.
    private fun getDismissAnim(context: Context): AnimationSet {
        var animation: AlphaAnimation? = null       //渐变消失
        val alphaDuration = 1000
        animation = AlphaAnimation(1f, 0f)
        animation!!.setDuration(alphaDuration.toLong())

        val set = AnimationSet(context, null)
        set.addAnimation(animation)

        return set
    }

    // Marks that the closing animation to 100 is already running, so repeated high progress
    // reports do not restart it.
    internal var isContinue: Boolean = false;

    // The synthetic import resolves webView, mTopProgress, mTvCenterBadnet, base_title and
    // base_back from this layout.
    override fun provideContentViewId(): Int {
        return  R.layout.activity_help
    }
}
