/*
 * Hosts three tabbed pages in a ViewPager under a MagicIndicator tab strip, and reports game play
 * time to the server. initView finds the views and creates the three child fragments. initData
 * fills the title list, builds the tab navigator and attaches the pager adapter; it reads the
 * lateinit fragments, so calling it before initView throws UninitializedPropertyAccessException.
 * initListener opens the Leto game center on tap and registers a duration listener that forwards
 * each reported play time through addPlayTime.
 */
package com.task.jjb.net.ui.fragment.makemoney

import android.content.Context
import android.graphics.Color
import android.support.v4.view.ViewPager
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import com.vallavan.lib.leto.Leto
import com.galrenex.leto.game.base.listener.ILetoPlayedDurationListener
import com.task.jjb.App
import com.task.jjb.R
import com.task.jjb.net.network.BaseResponseEntity
import com.task.jjb.net.network.HttpObserver
import com.task.jjb.net.ui.base.BaseFragment
import com.task.jjb.net.ui.fragment.makemoney.adapter.BaseFragmentAdapter
import com.task.jjb.net.ui.fragment.makemoney.fragment.ApplyFragment
import com.task.jjb.net.ui.fragment.makemoney.fragment.GameFragment
import com.task.jjb.net.ui.fragment.makemoney.fragment.MeParticipationFragment
import com.task.jjb.net.utils.applySchedulers
import com.task.jjb.net.utils.createRandom
import com.task.jjb.net.wiget.magicindicator.titles.ScaleTransitionPagerTitleView
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView

/**赚钱Fragment
 */
class MakeMoneyFragment : BaseFragment() {
    private var magicIndicator: MagicIndicator?=null
    var mViewPager: ViewPager?=null
    /**
     * Tab titles; the size sets the tab count, and title i must line up with fragments[i] because
     * tapping tab i selects page i.
     */
    var mDataList= arrayListOf<String>()
    private var make_money_game: TextView?=null

    private lateinit var gameFragment: GameFragment

    private lateinit var applyFragment: ApplyFragment

    private lateinit var meParticipationFragment: MeParticipationFragment

    /**
     * Pages in the same order as mDataList: game, app, participation.
     */
    private  var fragments = arrayListOf<BaseFragment>()

    /**
     * Sets the parent flag on each call, then returns whatever BaseFragment decides.
     */
    override fun isOpenDelete(): Boolean {
         super.setParentFlag(true)
        return super.isOpenDelete()
    }

    override fun initView(rootView: View) {
        magicIndicator=rootView.findViewById(R.id.magic_indicator2)
        mViewPager=rootView.findViewById(R.id.view_pager)
        make_money_game=rootView.findViewById<TextView>(R.id.make_money_game)
        meParticipationFragment = MeParticipationFragment()
        gameFragment = GameFragment()
        applyFragment = ApplyFragment()
    }

    /**
     * Titles and fragments are appended, so a second call would duplicate every tab and page.
     */
    override fun initData() {
        mDataList.add("游戏")
        mDataList.add("应用")
        mDataList.add("我参与的")
        // Runs after the titles are added because the navigator's getCount reads mDataList.size.
        initMagicIndicator2()
        fragments.add(gameFragment)
        fragments.add(applyFragment)
        fragments.add(meParticipationFragment)

        // The adapter uses the hosting activity's fragment manager; activity!! throws if the
        // fragment is not attached.
        mViewPager?.adapter = BaseFragmentAdapter(activity!!.supportFragmentManager,fragments)
        mViewPager?.currentItem=0
    }
    override fun initListener() {
        make_money_game?.setOnClickListener {
            Leto.getInstance().startGameCenter(mContext)
        }
        // Each played duration the game SDK reports is sent on as a decimal string, for example
        // 125000 becomes "125000".
        Leto.getInstance().setLetoPlayedDurationListener(object : ILetoPlayedDurationListener {
            override fun getPlayedDurations(appId: String?, playedDuration: Long) {
                print("${appId}玩了${playedDuration}这么长的时间--------")
                // A null appId makes the !! throw inside the callback.
                addPlayTime(appId!!,playedDuration.toString())
            }
        })
    }

    /**
     * Switches pages from outside: 0 is the game page, 1 the app page, 2 the participation page.
     */
    fun setCurrentItem(position:Int) {
        mViewPager?.currentItem = position
    }

    //设置切换tab标题
    private fun initMagicIndicator2() {
        magicIndicator?.setBackgroundColor(Color.WHITE)
        val commonNavigator = CommonNavigator(context)
        // Adjust mode spreads the titles across the strip's full width instead of letting them
        // scroll.
        commonNavigator.setAdjustMode(true)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return mDataList.size
            }

            // Each title is a scaling text view wrapped in a badge view; a tap jumps the pager to
            // the same index.
            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val badgePagerTitleView = BadgePagerTitleView(context)
                val simplePagerTitleView =
                    ScaleTransitionPagerTitleView(context)
                simplePagerTitleView.text = mDataList[index]
                simplePagerTitleView.textSize = 14f
                simplePagerTitleView.normalColor = Color.parseColor("#000000")
                simplePagerTitleView.selectedColor = Color.parseColor("#FF9253")
                simplePagerTitleView.setOnClickListener { mViewPager?.currentItem = index }
                badgePagerTitleView.innerPagerTitleView = simplePagerTitleView
                badgePagerTitleView.isAutoCancelBadge = true

                return badgePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws the line at the fixed 12dp width; with a 6dp height and 6dp
                // radius the ends are fully rounded.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineHeight = UIUtil.dip2px(context, 6.0).toFloat()
                indicator.lineWidth = UIUtil.dip2px(context, 12.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 6.0).toFloat()
                // Different start and end interpolators make the indicator's two edges move at
                // different rates during a swipe.
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(Color.parseColor("#FF9253"))
                return indicator
            }
            }

        magicIndicator?.navigator = commonNavigator
        // Binding keeps pager swipes and tab selection in step in both directions.
        ViewPagerHelper.bind(magicIndicator, mViewPager)
    }
    private fun addPlayTime(game_id:String,play_time:String){
        // If mContext is null this is null, and toString below puts the text "null" into
        // order_num.
        var order_num = mContext?.createRandom(false, 16)
        val map = mutableMapOf<String, String>()
        map["order_num"] = order_num.toString()
        map["game_id"] = game_id.toString()
        map["play_time"] = play_time
        // If testInstance is null the safe calls skip the request without notice; mContext!! is
        // evaluated only when the request is made.
        App.testInstance?.addPlayTime(map)?.applySchedulers()?.subscribe(object : HttpObserver<BaseResponseEntity<List<String>>>(mContext!!){
            override fun success(t: BaseResponseEntity<List<String>>) {
                /// 提交游戏玩耍时长
            }

            // Adds nothing beyond the base error handling, and success does nothing, so the upload
            // gives the user no feedback.
            override fun onError(t: Throwable) {
                super.onError(t)
            }
        })
    }

    override fun provideContentViewId(): Int = R.layout.fragment_make_money
}
