/*
 * A menu screen for further tasks with three image buttons. One opens AdListActivity, and the
 * other two open the WeChat task set list and the CPL task list through the AdManager instance
 * obtained for this activity; the back image closes the screen.
 */
package com.task.jjb.net.ui.activity.more_task

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView

import com.drabevia.sdk.mduisdk.AdManager
import com.task.jjb.R
import com.task.jjb.net.ui.base.BaseActivity
import com.task.jjb.third_party.AdListActivity

/**
 * 更多任务
 * */
class MoreTask : BaseActivity() {


    override fun provideContentViewId() = R.layout.activity_more_task

    override fun initView() {
        findViewById<TextView>(R.id.base_title).text = "更多任务"
    }

    override fun initData() {
        // The task buttons are wired in initData, while initListener only adds the back handler.
        findViewById<ImageView>(R.id.button5).setOnClickListener {
            val intent = Intent(this@MoreTask, AdListActivity::class.java)
            startActivity(intent)
        }
        findViewById<ImageView>(R.id.button3).setOnClickListener {
            AdManager.getInstance(this@MoreTask).openWeChatTaskSetList(this@MoreTask)
        }
        findViewById<ImageView>(R.id.button4).setOnClickListener {
            AdManager.getInstance(this@MoreTask).openCplTaskList(this@MoreTask)
        }
    }

    override fun initListener() {
        super.initListener()
        findViewById<ImageView>(R.id.base_back).setOnClickListener { finish() }
    }
}
