/*
 * A withdrawal screen: the user picks an amount from a server-supplied list and confirms it, and
 * the selected id and channel are submitted. initView reads the token and balance and creates the
 * shared list, which initData binds to a three-column grid. onResume refetches the configuration
 * each time, refills that list and resets the selection to the first entry. Confirming the dialog
 * calls newWork, whose success opens SuccessActivity; a result carrying data from there closes
 * this screen too.
 */
package com.task.jjb.net.ui.activity.withdrawal

import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.task.jjb.App
import com.task.jjb.R
import com.task.jjb.net.network.BaseResponseEntity
import com.task.jjb.net.network.HttpObserver
import com.task.jjb.net.ui.activity.withdrawal.bean.WithdrawConfigBean
import com.task.jjb.net.ui.base.BaseActivity
import com.task.jjb.net.utils.aliPaySelectDialog
import com.task.jjb.net.utils.applySchedulers
import com.task.jjb.net.utils.showToast
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import kotlinx.android.synthetic.main.activity_withdrawal.*

class WithdrawalActivity : BaseActivity() {
    // The adapter holds this same list instance, so the fetch clears and refills it in place and
    // then notifies the adapter; assigning a new list would leave the grid showing the old one.
    private var data: MutableList<WithdrawConfigBean.DataList>? = null
    // Index of the selected grid cell; binding marks that cell selected, and a tap on a cell or a
    // fresh fetch changes it.
    var layoutPosition: Int = 0
    private var token = ""
    // Empty until a fetch succeeds or a cell is tapped; it is sent as-is in the withdrawal
    // request.
    var withdraw_id = ""
    private var withdraw_type = "2"
    var money = "1.00"
    // Gates the confirm dialog: it is cleared once the user confirms and set back to true only
    // when the request fails, so after a submit no second dialog can be opened.
    var flag = true
    private var surplusMoney = "0"
    override fun initView() {
        token = App.SP?.getString("token", "")!!
        surplusMoney = intent.getStringExtra("surplusMoney")

        withdrawal_balance.text = "余额：${surplusMoney}元"
        // The adapter built in initData takes this list, so it must already exist at that point.
        data = ArrayList()
        withdrawal_font.setText(resources.getString(R.string.withdrawal_alipay_remark))
        withdrawal_font.speed = 5

    }

    override fun initData() {
        withdrawal_alipay_box.isSelected = true
        withdrawal_rv.layoutManager = GridLayoutManager(this, 3)
        withdrawal_rv.adapter = object : CommonAdapter<WithdrawConfigBean.DataList>(
            this,
            R.layout.item_withdrawal,
            data
        ) {
            override fun convert(holder: ViewHolder?, t: WithdrawConfigBean.DataList?, position: Int) {
                // For example, after a tap on the third cell, layoutPosition is 2 and the full
                // rebind leaves only that cell selected.
                holder?.getView<LinearLayout>(R.id.item_withdrawal_ll)?.isSelected = (layoutPosition == position)
                holder?.getView<TextView>(R.id.item_withdrawal_tv)?.text = "${t?.money}元"
                // The first item is the default selection, so its amount becomes the default money
                if (position == 0 && layoutPosition == position) {
                    money = t?.money!!
                }
                // Each listener captures the position it was bound with; notifyDataSetChanged
                // rebinds every cell, so the listeners stay current.
                holder?.itemView?.setOnClickListener {
                    layoutPosition = position
                    withdraw_id = t?.id.toString()
                    money = t?.money!!
                    notifyDataSetChanged()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Fetching on every resume means that returning from AlipayActivity shows the newly bound
        // account name.
        getWithDrawList()
    }

    private fun getWithDrawList() {
        val map = LinkedHashMap<String, String>()
        App.instance?.withDrawListConfig(map)!!.applySchedulers()
            .subscribe(object : HttpObserver<BaseResponseEntity<WithdrawConfigBean>>(this) {
                override fun success(t: BaseResponseEntity<WithdrawConfigBean>) {
                    if (t.data.isShow == 1) {
                        withdrawal_font.visibility = View.VISIBLE
                    } else {
                        withdrawal_font.visibility = View.GONE
                    }
                    withdrawal_font.setText(t.data.noticeContent)
                    withdrawal_wechat_user.text = t.data.wechatName
                    // An empty name is treated as no Alipay account bound, so the bind button is
                    // shown in place of the name.
                    if (t.data.alipayName == "") {
                        withdrawal_alipay_btn.visibility = View.VISIBLE
                        withdrawal_alipay_user.visibility = View.GONE
                    } else {
                        withdrawal_alipay_btn.visibility = View.GONE
                        withdrawal_alipay_user.visibility = View.VISIBLE
                        withdrawal_alipay_user.text = t.data.alipayName
                    }
                    // An empty list leaves the previous items and selection in place; otherwise
                    // the selection goes back to the first item, and its money is picked up when
                    // position 0 is bound.
                    if (t.data != null && t.data.dataList.isNotEmpty()) {
                        data?.clear()
                        data?.addAll(t.data.dataList)
                        withdraw_id = t.data.dataList[0].id.toString()
                        layoutPosition = 0
                        withdrawal_rv.adapter!!.notifyDataSetChanged()
                    }
                }
            })
    }

    override fun initListener() {
        withdrawal_back.setOnClickListener {
            finish()
        }
        withdrawal_alipay_btn.setOnClickListener {
            startActivity(Intent(this, AlipayActivity::class.java))
        }
        // Only type "2" can be selected; tapping the other option shows a toast and never changes
        // withdraw_type.
        withdrawal_alipay.setOnClickListener {
            withdraw_type = "2"
            withdrawal_wechat_box.isSelected = false
            withdrawal_alipay_box.isSelected = true
        }
        withdrawal_wechat.setOnClickListener {
            showToast(this, "暂时无法使用，请使用支付宝提现")
        }
        withdrawal_btn.setOnClickListener {
            if (flag) {
                var dialog = aliPaySelectDialog(
                    this,
                    "你确定要提现${money}元？将消耗${money}零钱"
                )
                // The flag is cleared right after the request starts, before any response arrives,
                // which blocks repeat submissions while it is pending.
                dialog.findViewById<TextView>(R.id.dialog_save).setOnClickListener {
                    newWork()
                    flag = false
                    dialog.dismiss()
                }
            }
        }

    }

    fun newWork() {
        val map = LinkedHashMap<String, String>()
        map["withdraw_id"] = withdraw_id
        map["withdraw_type"] = withdraw_type
        App.instance?.doApplyWithdraw(token, map)!!.applySchedulers()
            .subscribe(object : HttpObserver<BaseResponseEntity<List<String>>>(this, true) {
                override fun success(t: BaseResponseEntity<List<String>>) {
                    flag = false
                    var intent = Intent(this@WithdrawalActivity, SuccessActivity::class.java)
                    intent.putExtra("money", money)
                    startActivityForResult(intent, 101)
                }

                // Restoring the flag lets the user confirm again after a failed request.
                override fun onError(t: Throwable) {
                    flag = true
                    super.onError(t)
                }
            })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Whatever the requestCode, any returned Intent passes resultCode on to this screen's
        // caller and closes the screen; with null data, for example when no result was set, the
        // screen stays open.
        if (data != null) {
            setResult(resultCode, Intent())
            finish()
        }
    }

    override fun provideContentViewId(): Int = R.layout.activity_withdrawal
}
