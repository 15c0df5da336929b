/*
 * Shows the app version, prefixed with "V", on a second about screen, and its back button only
 * finishes the activity to return to the previous screen.
 */
package com.task.jjb.net.ui.activity.about

import com.task.jjb.R
import com.task.jjb.net.ui.base.BaseActivity
import com.task.jjb.net.utils.ObtainVersion
import kotlinx.android.synthetic.main.activity_about_we.*

class AboutWeActivity : BaseActivity() {

    override fun initView() {

    }

    override fun provideContentViewId(): Int {
        return R.layout.activity_about_we
    }

    override fun initData() {
        about_we_code.text = "V" + ObtainVersion.getVersionName(this)
    }

    override fun initListener() {
        about_we_back.setOnClickListener { finish() }
    }


}
