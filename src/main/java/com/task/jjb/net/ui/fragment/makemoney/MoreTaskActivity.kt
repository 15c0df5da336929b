/*
 * Shows a menu of three task and ad sources, each row opening its own screen: one through
 * setXWADPage, one through YwSDK_WebActivity.open and one by starting AdListActivity, while the
 * back control finishes the activity.
 */
package com.task.jjb.net.ui.fragment.makemoney

import android.content.Intent
import android.widget.RelativeLayout
import com.component.dly.xzzq_ywsdk.YwSDK_WebActivity
import com.task.jjb.R
import com.task.jjb.net.ui.base.BaseActivity
import com.task.jjb.net.utils.setXWADPage
import com.task.jjb.net.wiget.DrawableTextView
import com.task.jjb.third_party.AdListActivity

class MoreTaskActivity : BaseActivity() {
    /**
     * No view setup or data loading is needed, so all behavior lives in the click listeners.
     */
    override fun initView() {}
    override fun initData() {}

    override fun initListener() {
        findViewById<DrawableTextView>(R.id.more_back).setOnClickListener { finish() }
        findViewById<RelativeLayout>(R.id.more_xw).setOnClickListener {
            setXWADPage(this)
        }
        findViewById<RelativeLayout>(R.id.more_yw).setOnClickListener {
            YwSDK_WebActivity.open(this);  //更多广告按钮跳转
        }
        findViewById<RelativeLayout>(R.id.more_xwx).setOnClickListener {
            startActivity(Intent(this, AdListActivity::class.java))
        }
    }
    override fun provideContentViewId(): Int {
        return R.layout.activity_more
    }
}
