/*
 * Shows four membership tiers, lets the user pick one and starts a WeChat payment for it. On
 * start, initData loads the card list through App.instance and writes each entry's title and price
 * into the four tier views. initView marks tier one selected to match the default cardId. Tier
 * clicks keep one tier selected, store its id in cardId and copy its title and price onto the pay
 * button. Pressing the button sends cardId to buyCard and passes a PayReq built from the reply to
 * App.api.
 */
package com.task.jjb.net.ui.activity.vip

import com.task.jjb.App
import com.task.jjb.R
import com.task.jjb.net.network.BaseResponseEntity
import com.task.jjb.net.network.HttpObserver
import com.task.jjb.net.ui.base.BaseActivity
import com.task.jjb.net.utils.applySchedulers
import com.tencent.mm.opensdk.modelpay.PayReq
import kotlinx.android.synthetic.main.activity_vip.*

class VipActivity : BaseActivity() {
    // Defaults to "1" so that a payment started without any tier click matches tier one, which
    // initView shows as selected; pay() sends this value as card_id.
    private var cardId = "1"
    override fun provideContentViewId(): Int {
        return R.layout.activity_vip
    }

    override fun initView() {
        // Only the selected state is set here. The pay button's two texts change only when a tier
        // is clicked.
        vip_one_ll.isSelected = true
        vip_one_tv.isSelected = true
    }

    override fun initData() {
        newWork()
    }

    override fun initListener() {
        vip_btn.setOnClickListener {
            pay()
        }
        // Each of the four tier listeners selects its own row and label, clears the other three
        // and sets cardId. It then copies the tier's title and price onto the button. For example,
        // tapping vip_three_ll sets cardId to "3" and shows vip_three_tv and vip_three_money on
        // the button.
        vip_one_ll.setOnClickListener {
            vip_one_ll.isSelected = true
            vip_one_tv.isSelected = true
            vip_two_ll.isSelected = false
            vip_two_tv.isSelected = false
            vip_three_ll.isSelected = false
            vip_three_tv.isSelected = false
            vip_four_ll.isSelected = false
            vip_four_tv.isSelected = false
            cardId = "1"
            vip_btn_top_tv.text = vip_one_tv.text
            vip_btn_bottom_tv.text = vip_one_money.text
        }
        vip_two_ll.setOnClickListener {
            cardId = "2"
            vip_one_ll.isSelected = false
            vip_one_tv.isSelected = false
            vip_two_ll.isSelected = true
            vip_two_tv.isSelected = true
            vip_three_ll.isSelected = false
            vip_three_tv.isSelected = false
            vip_four_ll.isSelected = false
            vip_four_tv.isSelected = false
            vip_btn_top_tv.text = vip_two_tv.text
            vip_btn_bottom_tv.text = vip_two_money.text
        }
        vip_three_ll.setOnClickListener {
            cardId = "3"
            vip_one_ll.isSelected = false
            vip_one_tv.isSelected = false
            vip_two_ll.isSelected = false
            vip_two_tv.isSelected = false
            vip_three_ll.isSelected = true
            vip_three_tv.isSelected = true
            vip_four_ll.isSelected = false
            vip_four_tv.isSelected = false
            vip_btn_top_tv.text = vip_three_tv.text
            vip_btn_bottom_tv.text = vip_three_money.text
        }
        vip_four_ll.setOnClickListener {
            cardId = "4"
            vip_one_ll.isSelected = false
            vip_one_tv.isSelected = false
            vip_two_ll.isSelected = false
            vip_two_tv.isSelected = false
            vip_three_ll.isSelected = false
            vip_three_tv.isSelected = false
            vip_four_ll.isSelected = true
            vip_four_tv.isSelected = true
            vip_btn_top_tv.text = vip_four_tv.text
            vip_btn_bottom_tv.text = vip_four_money.text
        }
    }

    private fun newWork() {
        val map = mutableMapOf<String, String>()
        // The request carries an empty parameter map.
        App.instance?.getCardList(map)!!
            .applySchedulers()
            .subscribe(object : HttpObserver<BaseResponseEntity<List<VipBean>>>(this) {
                override fun success(t: BaseResponseEntity<List<VipBean>>) {
                    // List positions 0 to 3 fill tiers one to four in order. The list must have at
                    // least four entries.
                    vip_one_tv.text = t.data[0].title
                    vip_one_money.text = t.data[0].money
                    vip_two_tv.text = t.data[1].title
                    vip_two_money.text = t.data[1].money
                    vip_three_tv.text = t.data[2].title
                    vip_three_money.text = t.data[2].money
                    vip_four_tv.text = t.data[3].title
                    vip_four_money.text = t.data[3].money

                }
            })
    }

    private fun pay() {
        val map = mutableMapOf<String, String>()
        // Reads cardId when the button is pressed, so the last tier clicked is the one bought.
        map["card_id"] = cardId
        App.instance?.buyCard(map)!!
            .applySchedulers()
            .subscribe(object : HttpObserver<BaseResponseEntity<BuyCardBean>>(this) {
                override fun success(t: BaseResponseEntity<BuyCardBean>) {
                    val req = PayReq()
                    req.appId = t.data.appApiParameters.appid
                    req.partnerId = t.data.appApiParameters.partnerid
                    req.prepayId = t.data.appApiParameters.prepayid
                    req.packageValue = t.data.appApiParameters.packageStr
                    req.nonceStr = t.data.appApiParameters.noncestr
                    // PayReq stores the timestamp as a String, so the numeric value from the reply
                    // is converted.
                    req.timeStamp = t.data.appApiParameters.timestamp.toString()
                    req.sign = t.data.appApiParameters.sign
                    // Because of the safe call, nothing is sent when App.api is null.
                    App.api?.sendReq(req)
                }
            })
    }

}
