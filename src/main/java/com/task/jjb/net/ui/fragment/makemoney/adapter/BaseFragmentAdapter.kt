/*
 * Serves a fixed list of BaseFragment pages to a FragmentPagerAdapter, mapping each pager position
 * straight to a list index.
 */
package com.task.jjb.net.ui.fragment.makemoney.adapter

import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.task.jjb.net.ui.base.BaseFragment

class BaseFragmentAdapter(
        fm: FragmentManager,
        private var fragments: List<BaseFragment>
) : FragmentPagerAdapter(fm) {

    /**
     * Position 0 returns the first list element, and a position outside the list throws an index
     * error.
     */
    override fun getItem(position: Int): BaseFragment = fragments[position]

    override fun getCount(): Int = fragments.size


}
