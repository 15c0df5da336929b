/*
 * Feeds a ViewPager from a fixed list of BaseFragment pages, each paired by index with a title
 * from titles. Because this is a FragmentStatePagerAdapter, the superclass saves and destroys
 * fragments as they move out of range. The destroyItem and instantiateItem overrides only pass
 * through to the superclass.
 */
package com.task.jjb.net.ui.fragment.news

import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.view.ViewGroup

import com.task.jjb.net.ui.base.BaseFragment

class NewsFragmentAdapter(fm: FragmentManager, private val fragmentList: List<BaseFragment>, private val titles : List<String>) : FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): BaseFragment = fragmentList[position]

    override fun getCount(): Int = fragmentList.size


    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        super.destroyItem(container, position, `object`)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return super.instantiateItem(container, position)
    }

    override fun getPageTitle(position: Int): CharSequence? {

        // titles must be at least as long as fragmentList, or a title lookup past its end throws
        // IndexOutOfBoundsException.
        return titles[position]

}
}
