/*
 * Shows the home screen's account header: two money totals, a spinning coin icon and an optional
 * scrolling notice with a close button. Each init call rebinds texts, visibility and click
 * listeners from one IndexBean.UserAccount. It also replaces the stored context and popup
 * listener, which the click handlers read at tap time. Tapping the make-money area calls the popup
 * listener, and tapping either total opens WithdrawalActivity with the account's surplusMoney.
 */
package com.task.jjb.net.ui.fragment.home.viewholder

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.task.jjb.R
import com.task.jjb.net.ui.activity.withdrawal.WithdrawalActivity
import com.task.jjb.net.ui.fragment.home.contract.IItemPopupListener
import com.task.jjb.net.ui.fragment.home.model.IndexBean
import com.task.jjb.net.utils.recycleview.BaseViewHolder
import com.task.jjb.net.wiget.SelectPicPopupWindow
import com.task.jjb.net.wiget.ZAnimation

class HeaderTopViewHolder(itemView: View, mContext: Context) : BaseViewHolder(itemView) {

    /**
     * Replaced on each bind, so startWithdrawal launches from whichever context was passed last.
     */
    private var mContext: Context
    private var menuWindow: SelectPicPopupWindow? = null
    private var popupListener: IItemPopupListener? = null

    private val home_title_make_money: RelativeLayout? = itemView.findViewById(R.id.home_title_make_money)

    private val home_title_today_money: TextView? = itemView.findViewById(R.id.home_title_today_money)
    private val home_title_lj_money: TextView? = itemView.findViewById(R.id.home_title_lj_money)
    private val home_title_money_icon: ImageView? = itemView.findViewById(R.id.home_title_money_icon)

    private val home_title_font: TextView? = itemView.findViewById(R.id.home_title_font)
    private val home_title_x: TextView?  = itemView.findViewById(R.id.home_title_x)

    init {
        this.mContext = mContext
    }

    fun init(userAccount: IndexBean.UserAccount, context: Context,popupListener: IItemPopupListener) {
        this.popupListener = popupListener
        mContext = context
        /**
         * 旋转金币
         */
        val animation = ZAnimation()
        animation.repeatCount = Animation.INFINITE // 无限循环
        // A new animation is started on every bind and replaces whatever the icon was running
        // before.
        home_title_money_icon?.startAnimation(animation)

        home_title_today_money?.text = userAccount.total
        home_title_lj_money?.text = userAccount.totalMoney
        // Only the exact string "1" shows the notice; any other value hides both the text and its
        // close button.
        if (userAccount.isShowNotice == "1") {
            home_title_font?.visibility = View.VISIBLE
            home_title_x?.visibility = View.VISIBLE
            home_title_font?.text = userAccount.notice
            // A TextView scrolls marquee text only while selected, so this lets a long notice run
            // if the layout uses marquee ellipsizing.
            home_title_font?.isSelected = true
        } else {
            home_title_font?.visibility = View.GONE
            home_title_x?.visibility = View.GONE
        }
        home_title_make_money?.let {
            it.setOnClickListener { this.popupListener?.setOnItemListener() }
        }
        // surplusMoney is captured when the listener is set, so a tap sends the amount from the
        // latest bind.
        home_title_lj_money?.setOnClickListener { startWithdrawal(userAccount.surplusMoney) }
        home_title_today_money?.setOnClickListener { startWithdrawal(userAccount.surplusMoney) }
        home_title_x?.let {
            // Closing hides the notice only until the next bind; a later bind with isShowNotice
            // "1" shows it again.
            it.setOnClickListener {
                home_title_font?.visibility = View.GONE
                home_title_x.visibility = View.GONE
            }
        }


    }

    /**
     * 提现的方法
     */
    fun startWithdrawal(surplusMoney: String) {
        mContext.startActivity(Intent(mContext, WithdrawalActivity::class.java).putExtra("surplusMoney", surplusMoney))
    }
}
