/*
 * Shows a reward screen with two tabs, reward_left and reward_right, each backed by its own pane
 * placed in reward_fl. Tapping a tab, or receiving the String events "moreviewholderA" or
 * "moreviewholderB" on the default EventBus, selects that tab, hides every pane that exists and
 * then shows or first adds the matching one in a single transaction. The selected state of
 * reward_left is the only record of which tab is active, and the sort popup reads it to post sort
 * commands ending in A or B. initData adds the first pane and registers with EventBus, and
 * onDestroy unregisters.
 */
package com.task.jjb.net.ui.fragment.reward

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentTransaction
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.task.jjb.R
import com.task.jjb.net.ui.activity.vip.NewVipActivity
import com.task.jjb.net.ui.base.BaseFragment
import com.task.jjb.net.ui.fragment.reward.senior.SeniorFragment
import com.task.jjb.net.ui.fragment.reward.simple.SimpleFragment
import com.task.jjb.net.utils.TsDialog
import com.task.jjb.net.wiget.SelectPicPopupWindow

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 内容：赏金
 */
class RewardFragment : BaseFragment() {
    /**
     * Each call to showSortPopup replaces this with a new popup, so it only ever refers to the
     * most recent one.
     */
    private var menuWindow: SelectPicPopupWindow? = null
    /**
     * A null pane has not been added yet; once it is set it stays in reward_fl and is only hidden
     * or shown after that.
     */
    private var simpleFragment: SimpleFragment? = null
    private var seniorFragment: SeniorFragment? = null
    override fun initView(rootView: View) {}
    /**
     * Sets the starting state: the simple pane is added and the left tab is marked selected.
     * Because simpleFragment is now non-null, later switches hide and show it rather than adding a
     * second copy.
     */
    override fun initData() {
        simpleFragment = SimpleFragment()
        // The panes are added through the activity's supportFragmentManager, so every hide, show
        // and add in this class uses that same manager.
        activity!!.supportFragmentManager.beginTransaction().add(R.id.reward_fl, simpleFragment!!).commit()
        view!!.findViewById<TextView>(R.id.reward_left).isSelected = true
        // Registering here lets moreRewardShow receive events until the unregister in onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun initListener() {
        view!!.findViewById<TextView>(R.id.reward_screening).setOnClickListener { showSortPopup() }
        view!!.findViewById<TextView>(R.id.reward_rules).setOnClickListener {
            // Does nothing when mContext is null; otherwise builds a TsDialog with the rules text.
            if (mContext != null)
                TsDialog(mContext!!, getString(R.string.rules), false)
        }
        view!!.findViewById<TextView>(R.id.reward_left).setOnClickListener {
            view!!.findViewById<TextView>(R.id.reward_left).isSelected = true
            view!!.findViewById<TextView>(R.id.reward_right).isSelected = false
            // A fresh transaction is built on each tap, so the hide and the show or add below take
            // effect together at commit.
            val beginTransaction = activity!!.supportFragmentManager.beginTransaction()
            hideAllFragment(beginTransaction)
            // On the first tap of the left tab after initData, the pane already exists, so it is
            // shown rather than added.
            if (simpleFragment == null) {
                simpleFragment = SimpleFragment()
                beginTransaction.add(R.id.reward_fl, simpleFragment!!)
            } else {
                beginTransaction.show(simpleFragment!!)
            }
            beginTransaction.commit()
        }
        view!!.findViewById<TextView>(R.id.reward_right).setOnClickListener {
            view!!.findViewById<TextView>(R.id.reward_left).isSelected = false
            view!!.findViewById<TextView>(R.id.reward_right).isSelected = true
            val beginTransaction = activity!!.supportFragmentManager.beginTransaction()
            hideAllFragment(beginTransaction)
            // For example, the first tap on the right tab runs hide(simple) and add(senior) in one
            // commit; every later tap runs hide on both panes and then show(senior).
            if (seniorFragment == null) {
                seniorFragment = SeniorFragment()
                beginTransaction.add(R.id.reward_fl, seniorFragment!!)
            } else {
                beginTransaction.show(seniorFragment!!)
            }
            beginTransaction.commit()
        }
        view!!.findViewById<ImageView>(R.id.reward_btn_vip).setOnClickListener {
            // Opens NewVipActivity only while the fragment is attached to an activity.
            if (activity != null) {
                activity!!.startActivity(Intent(activity, NewVipActivity::class.java))
            }
        }
    }

    /**
     * Delivered on the main thread for any String posted on the default bus. Only the two values
     * below act, each repeating the same steps as the matching tab's click listener; any other
     * string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun moreRewardShow(event: String) {
        when (event) {
            "moreviewholderA" -> {
                view!!.findViewById<TextView>(R.id.reward_left).isSelected = true
                view!!.findViewById<TextView>(R.id.reward_right).isSelected = false
                val beginTransaction = activity!!.supportFragmentManager.beginTransaction()
                hideAllFragment(beginTransaction)
                if (simpleFragment == null) {
                    simpleFragment = SimpleFragment()
                    beginTransaction.add(R.id.reward_fl, simpleFragment!!)
                } else {
                    beginTransaction.show(simpleFragment!!)
                }
                beginTransaction.commit()
            }
            "moreviewholderB" -> {
                view!!.findViewById<TextView>(R.id.reward_left).isSelected = false
                view!!.findViewById<TextView>(R.id.reward_right).isSelected = true
                val beginTransaction = activity!!.supportFragmentManager.beginTransaction()
                hideAllFragment(beginTransaction)
                if (seniorFragment == null) {
                    seniorFragment = SeniorFragment()
                    beginTransaction.add(R.id.reward_fl, seniorFragment!!)
                } else {
                    beginTransaction.show(seniorFragment!!)
                }
                beginTransaction.commit()
            }
        }
    }

    /**
     * Hides only the panes that exist. The caller then shows or adds one pane in the same
     * transaction, which leaves exactly one pane visible.
     */
    private fun hideAllFragment(beginTransaction: FragmentTransaction) {
        if (simpleFragment != null) {
            beginTransaction.hide(simpleFragment!!)
        }
        if (seniorFragment != null) {
            beginTransaction.hide(seniorFragment!!)
        }
    }

    /**
     * Inflates popup_reward into a new window each time and shows it at the bottom centre of the
     * add layout.
     */
    private fun showSortPopup() {
        //实例化SelectPicPopupWindow
        menuWindow = object : SelectPicPopupWindow(activity) {
            override fun initView(): View {
                val layoutInflater: LayoutInflater =
                    activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val inflate: View = layoutInflater.inflate(R.layout.popup_reward, null)
                inflate.findViewById<Button>(R.id.friend_item_popupwindows_cancel)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(p0: View?) {
                            dismiss()
                        }
                    })
                inflate.findViewById<Button>(R.id.friend_item_popupwindows_recommended)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(p0: View?) {
                            // The event name gets an A suffix while the left tab is selected and a
                            // B suffix otherwise. For example, with the right tab selected,
                            // tapping recommended posts "recommendedB".
                            if (view!!.findViewById<TextView>(R.id.reward_left)
                                    .isSelected
                            ) {
                                EventBus.getDefault().post("recommendedA")
                            } else {
                                EventBus.getDefault().post("recommendedB")
                            }
                            dismiss()
                        }
                    })
                inflate.findViewById<Button>(R.id.friend_item_popupwindows_rising)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(p0: View?) {
                            // The same suffix rule applies here: with the left tab selected this
                            // posts "risingA".
                            if (view!!.findViewById<TextView>(R.id.reward_left).isSelected) {
                                EventBus.getDefault().post("risingA")
                            } else {
                                EventBus.getDefault().post("risingB")
                            }
                            dismiss()
                        }
                    })
                inflate.findViewById<Button>(R.id.friend_item_popupwindows_Drop)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(p0: View?) {
                            // The same rule gives "DropA" or "DropB". Each of the three sort
                            // buttons closes the popup after posting its event.
                            if (view!!.findViewById<TextView>(R.id.reward_left)
                                    .isSelected
                            ) {
                                EventBus.getDefault().post("DropA")
                            } else {
                                EventBus.getDefault().post("DropB")
                            }
                            dismiss()
                        }
                    })
                return inflate
            }
        }

        //显示窗口
        menuWindow?.showAtLocation(
            view!!.findViewById<RelativeLayout>(R.id.add),
            Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0
        ) //设置layout在PopupWindow中显示的位置
    }

    /**
     * Unregistering here matches the register call in initData; without it, the bus would keep
     * delivering events to a destroyed fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    // State is intentionally not saved
    override fun onSaveInstanceState(outState: Bundle) {}

    /**
     * Supplies the layout that holds reward_fl, both tabs and the add container that the popup is
     * anchored to.
     */
    override fun provideContentViewId(): Int = R.layout.fragment_reward
}
