/*
 * Pages a nullable fragment list for a tab layout and takes its titles later through setTitle. A
 * null fragment list gives zero pages, and getItem then throws NullPointerException.
 */
package com.task.jjb.net.ui.fragment.news

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.task.jjb.net.ui.base.BaseFragment

class NewsTabLayoutAdapter(fm: FragmentManager, private val mFragments : List<BaseFragment>?) : FragmentPagerAdapter(fm) {
    private var list: MutableList<String>? = null
    override fun getItem(position: Int): Fragment = mFragments?.get(position) ?: throw NullPointerException()

    override fun getCount(): Int = mFragments?.size ?: 0

    fun setTitle(list: MutableList<String>) {
        this.list = list
    }
    /**
     * setTitle must be called before any title is asked for, because every lookup throws
     * NullPointerException while list is null.
     */
    override fun getPageTitle(position: Int): CharSequence? = list?.get(position) ?: throw NullPointerException()
}
