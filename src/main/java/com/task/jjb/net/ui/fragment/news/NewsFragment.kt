/*
 * Inflates fragment_news as the headline page; it currently sets up no views, data or listeners.
 */
package com.task.jjb.net.ui.fragment.news

import android.view.View

import com.task.jjb.R
import com.task.jjb.net.ui.base.BaseFragment

/**
 * 头条
 */

class NewsFragment :BaseFragment() {

    override fun provideContentViewId(): Int {

        return R.layout.fragment_news
    }

    override fun initView(rootView: View) {

    }

    override fun initData() {

    }

    override fun initListener() {

    }
}
