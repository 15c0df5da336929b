/*
 * Builds a tabbed news screen from a channel list fetched from the server. initData starts the
 * request, and success turns each returned channel into a tab title and a NewsFragment for that
 * channel id. Only after every channel is added does setData build the pager adapter and attach
 * the tab layout. success relies on initView having created both lists, since the ?.add calls add
 * nothing to a null list.
 */
package com.task.jjb.net.ui.activity.news_money

import android.graphics.Color
import com.task.jjb.App
import com.task.jjb.R
import com.task.jjb.net.network.BaseResponseEntity
import com.task.jjb.net.network.HttpObserver
import com.task.jjb.net.ui.base.BaseActivity
import com.task.jjb.net.ui.base.BaseFragment
import com.task.jjb.net.ui.fragment.news.NewsTabLayoutAdapter
import com.task.jjb.net.utils.applySchedulers
import kotlinx.android.synthetic.main.activity_news.*

class NewsActivity : BaseActivity(){
    override fun initData() {
        newWork()
    }
    override fun provideContentViewId(): Int  = R.layout.activity_news

    // Titles and fragments are parallel lists, so index i of each belongs to the same channel and
    // the adapter pairs them by position.
    var mTitleDataList: MutableList<String>? = null
    var fragmentList: MutableList<BaseFragment>? = null
    // Holds only the fragment most recently created in the loop in success.
    var newsFragment: NewsFragment? = null

    fun setData() {
        //添加到适配器...
        val mAdapter =
            NewsTabLayoutAdapter(supportFragmentManager, fragmentList );
        mAdapter.setTitle(mTitleDataList!!);
        mViewPager.adapter = mAdapter;
        // The tab labels come from the adapter's page titles, so the adapter must be set on
        // mViewPager before this call.
        tabLayout.setupWithViewPager(mViewPager);
        // The first color is for unselected tab text and the second is for the selected tab.
        tabLayout.setTabTextColors(
            Color.parseColor("#666666"),
            Color.parseColor("#026767"))
        mViewPager.currentItem = 0;
    }

    override fun initView() {
        base_title.text = "新闻"
        mTitleDataList = ArrayList()
        fragmentList = ArrayList()
    }

    override fun initListener() {
        super.initListener()
        base_back.setOnClickListener { finish() }
    }

    private fun newWork() {
        val params = LinkedHashMap<String, String>()
        params["aid"] = "YOUR_APP_ID"
        mCompositeSubscription!!.add(App.instance?.getChannelList(params)!!
            .applySchedulers()
            .subscribe(object : HttpObserver<BaseResponseEntity<List<NewsTypeBean>>>(this) {
                override fun success(data: BaseResponseEntity<List<NewsTypeBean>>) {
                    // For example, channels [A, B] give titles [A.name, B.name] and fragments for
                    // A.id and B.id, so tab 1 shows channel B.
                    data.data!!.forEach {
                        mTitleDataList?.add(it.name)
                        newsFragment = NewsFragment(it.id)
                        fragmentList?.add(newsFragment!!)
                    }
                    setData()
                }
            })
        )
    }
}
