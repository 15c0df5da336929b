/*
 * Shows two pages of invite details, total invites and total rewards, in a ViewPager under a tab
 * indicator. initView creates both fragments, and initData fills the titles, builds the indicator,
 * adds the fragments in the same order and picks the first page from the "type" extra. Titles and
 * fragments share one index, so their order must match. The back button finishes the activity, and
 * so does closeActivity, the ICloseActivity method.
 */
package com.task.jjb.net.ui.fragment.invitation

import android.content.Context
import android.graphics.Color
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

import com.task.jjb.R
import com.task.jjb.net.ui.base.BaseActivity
import com.task.jjb.net.ui.base.BaseFragment
import com.task.jjb.net.ui.fragment.makemoney.adapter.BaseFragmentAdapter
import com.task.jjb.net.wiget.magicindicator.titles.ScaleTransitionPagerTitleView

import kotlinx.android.synthetic.main.activity_invite_detail.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView

class InivteDetailActivity : BaseActivity(),ICloseActivity {
    /**
     * Gives other code a way to close this screen through the ICloseActivity interface.
     */
    override fun closeActivity() {
        finish()
    }

    /**
     * Tab titles; index i labels fragments[i], and the navigator reads the count from here.
     */
    var mDataList = arrayListOf<String>()
    private var sumUpInviteFragment: SumUpInviteFragment? = null
    private var awardInviteFragment: AwardInviteFragment? = null
    override fun provideContentViewId() = R.layout.activity_invite_detail

    /**
     * Both fragments must exist here, because initData dereferences them with !!.
     */
    override fun initView() {
        sumUpInviteFragment = SumUpInviteFragment()
        awardInviteFragment = AwardInviteFragment()
    }

    override fun initData() {
        // "1" opens the total-invite page; any other value, including a missing extra (null),
        // opens the reward page.
        val type = intent.getStringExtra("type")
        mDataList.add("总邀请")
        mDataList.add("总奖励")
        // Called after the titles are added, so getCount sees two entries.
        initMagicIndicator()
        fragments.add(sumUpInviteFragment!!)
        fragments.add(awardInviteFragment!!)
        // The adapter is set before currentItem, so the page selection has pages to choose from.
        invite_detail_view_pager?.adapter = BaseFragmentAdapter(supportFragmentManager, fragments)
        when(type){
            "1"->invite_detail_view_pager?.currentItem = 0
            else->invite_detail_view_pager?.currentItem = 1
        }
    }

    private fun initMagicIndicator() {
        invite_detail_magic_indicator.setBackgroundColor(Color.WHITE)
        val commonNavigator = CommonNavigator(context)
        // Adjust mode spreads the two titles across the full width.
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return mDataList.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                // The scaling title sits inside a badge container that clears its badge
                // automatically.
                val badgePagerTitleView = BadgePagerTitleView(context)
                val simplePagerTitleView = ScaleTransitionPagerTitleView(context)
                simplePagerTitleView.text = mDataList[index]
                simplePagerTitleView.textSize = 18.0f
                simplePagerTitleView.normalColor = Color.parseColor("#000000")
                simplePagerTitleView.selectedColor = Color.parseColor("#9C8FF9")
                // A title tap moves the pager; the bind on the last line of this method moves the
                // indicator with the pager.
                simplePagerTitleView.setOnClickListener { invite_detail_view_pager?.currentItem = index }
                badgePagerTitleView.innerPagerTitleView = simplePagerTitleView
                badgePagerTitleView.isAutoCancelBadge = true
                return badgePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY uses lineWidth, so the line is 12dp wide whatever the title width.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineHeight = UIUtil.dip2px(context, 6.0).toFloat()
                indicator.lineWidth = UIUtil.dip2px(context, 12.0).toFloat()
                // The radius equals the 6dp line height, which gives the line fully rounded ends.
                indicator.roundRadius = UIUtil.dip2px(context, 6.0).toFloat()
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(Color.parseColor("#9C8FF9"))
                return indicator
            }
        }
        invite_detail_magic_indicator?.navigator = commonNavigator
        // Links page scrolls to the indicator so the line and title scaling follow swipes.
        ViewPagerHelper.bind(invite_detail_magic_indicator, invite_detail_view_pager)
    }
    override fun initListener() {
        invite_detail_back.setOnClickListener {
            finish()
        }
    }

    /**
     * Property initializers run at construction, before initView and initData, so this list exists
     * even though it is declared last.
     */
    private var fragments = arrayListOf<BaseFragment>()
}
