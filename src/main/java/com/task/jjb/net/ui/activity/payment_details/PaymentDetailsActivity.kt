/*
 * Hosts three payment-detail tabs in one container. The WeChat red-packet fragment shows first,
 * and tapping a header switches to the income or spending fragment. Each tab's fragment is created
 * and added on its first selection and only shown after that, so it keeps its loaded state across
 * switches. Every switch first hides the fragments that exist, in the same transaction, then adds
 * or shows the target and commits. The selected flags of the three header labels mark the active
 * tab.
 */
package com.task.jjb.net.ui.activity.payment_details

import android.support.v4.app.FragmentTransaction
import android.widget.TextView
import com.task.jjb.R
import com.task.jjb.net.ui.base.BaseActivity
import com.task.jjb.net.wiget.DrawableTextView

class PaymentDetailsActivity : BaseActivity() {
    /**
     * Each fragment field stays null until its tab is first opened; non-null means it has already
     * been added to payment_fl.
     */
    private var weChatRPFragment: WeChatRPFragment? = null
    private var incomeFragment: IncomeFragment? = null
    private var spendingFragment: SpendingFragment? = null
    override fun provideContentViewId(): Int = R.layout.activity_paymet_details
    override fun initView() {
        weChatRPFragment = WeChatRPFragment()
        val transaction = supportFragmentManager.beginTransaction()
        // Added here at startup, so the first tab's listener finds it non-null and only shows it.
        transaction.add(R.id.payment_fl, weChatRPFragment!!).commit()
        findViewById<TextView>(R.id.payment_left).isSelected = true
        findViewById<TextView>(R.id.payment_mid).isSelected = false
        findViewById<TextView>(R.id.payment_right).isSelected = false
    }

    override fun initData() {

    }

    override fun initListener() {
        // 返回按钮
        findViewById<DrawableTextView>(R.id.payment_back).setOnClickListener {
            finish()
        }
        // 微信红包
        findViewById<TextView>(R.id.payment_left).setOnClickListener {
            findViewById<TextView>(R.id.payment_left).isSelected = true
            findViewById<TextView>(R.id.payment_mid).isSelected = false
            findViewById<TextView>(R.id.payment_right).isSelected = false
            val mFragmentTransaction = supportFragmentManager.beginTransaction()
            // Hiding before add or show in one transaction leaves only the chosen fragment visible
            // after the commit.
            hideAllFragment(mFragmentTransaction)
            if (weChatRPFragment == null) {
                weChatRPFragment = WeChatRPFragment()
                mFragmentTransaction.add(R.id.payment_fl, weChatRPFragment!!)
            } else {
                mFragmentTransaction.show(weChatRPFragment!!)
            }
            mFragmentTransaction.commit()
        }

        // 收益
        findViewById<TextView>(R.id.payment_mid).setOnClickListener {
            findViewById<TextView>(R.id.payment_mid).isSelected = true
            findViewById<TextView>(R.id.payment_left).isSelected = false
            findViewById<TextView>(R.id.payment_right).isSelected = false
            val mFragmentTransaction = supportFragmentManager.beginTransaction()
            hideAllFragment(mFragmentTransaction)
            if (incomeFragment == null) {
                incomeFragment = IncomeFragment()
                mFragmentTransaction.add(R.id.payment_fl, incomeFragment!!)
            } else {
                mFragmentTransaction.show(incomeFragment!!)
            }
            mFragmentTransaction.commit()
        }

        // 消费
        findViewById<TextView>(R.id.payment_right).setOnClickListener {
            findViewById<TextView>(R.id.payment_left).isSelected = false
            findViewById<TextView>(R.id.payment_mid).isSelected = false
            findViewById<TextView>(R.id.payment_right).isSelected = true
            val mFragmentTransaction = supportFragmentManager.beginTransaction()
            hideAllFragment(mFragmentTransaction)
            if (spendingFragment == null) {
                spendingFragment = SpendingFragment()
                mFragmentTransaction.add(R.id.payment_fl, spendingFragment!!)
            } else {
                mFragmentTransaction.show(spendingFragment!!)
            }
            mFragmentTransaction.commit()
        }
    }

    /**
     * Only fragments already created are hidden; null ones were never added, so there is nothing
     * to hide.
     */
    private fun hideAllFragment(transaction: FragmentTransaction) {
        if (weChatRPFragment != null) {
            transaction.hide(weChatRPFragment!!)
        }
        if (incomeFragment != null) {
            transaction.hide(incomeFragment!!)
        }
        if (spendingFragment != null) {
            transaction.hide(spendingFragment!!)
        }
    }
}
