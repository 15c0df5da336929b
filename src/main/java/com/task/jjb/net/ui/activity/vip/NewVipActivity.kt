/*
 * Lets a user buy a VIP card through WeChat Pay. initView reads the cached userCard to pick the
 * button text and whether the expiry line is visible. initData fetches the current card id with
 * getCard, and each onResume refreshes userCard and the expiry date from getUserInfo and caches
 * userCard. A button click calls pay() while userCard is "0" and otherwise shows a dialog. pay()
 * posts buyCard with the card id and passes the returned signing parameters to App.api as a
 * PayReq, and the next onResume refresh picks up the new membership.
 */
package com.task.jjb.net.ui.activity.vip

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.task.jjb.App
import com.task.jjb.R
import com.task.jjb.net.entity.UserInfoBean
import com.task.jjb.net.network.BaseResponseEntity
import com.task.jjb.net.network.HttpObserver
import com.task.jjb.net.ui.base.BaseActivity
import com.task.jjb.net.utils.applySchedulers
import com.task.jjb.net.utils.clickDialog
import com.tencent.mm.opensdk.modelpay.PayReq

import java.util.LinkedHashMap

class NewVipActivity : BaseActivity() {
    /**
     * Starts as "5" and is used by pay() until newWork's response replaces it.
     */
    private var cardId = "5"//vip卡id
    override fun provideContentViewId(): Int {
        return R.layout.activity_new_vip
    }

    private var userCard="0"
    override fun initView() {
        // The default "0" covers a missing key, but the !! throws if App.SP is null.
        userCard=App.SP?.getString("userCard","0")!!
        // Both an empty value and "0" count as non-member when choosing the labels.
        if (TextUtils.isEmpty(userCard)|| userCard=="0"){
            findViewById<TextView>(R.id.vip_btn).text="9.9元加入超级会员"
            findViewById<TextView>(R.id.vip_time).visibility=View.INVISIBLE
        }else{
            findViewById<TextView>(R.id.vip_btn).text="你已经是超级会员了"
            findViewById<TextView>(R.id.vip_time).visibility=View.VISIBLE
        }
    }

    override fun initData() {
        newWork()
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.base_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.vip_btn).setOnClickListener {
            // Only the exact value "0" triggers payment; any other value, including an empty one,
            // shows the dialog.
            if (userCard=="0"){
                pay()
            }else{
                val dialog = clickDialog(
                    this,
                    "您已经VIP用户，无需再次开通",
                    false
                )
                dialog.findViewById<TextView>(R.id.dialog_save)?.setOnClickListener {
                    dialog.dismiss()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val map = LinkedHashMap<String, String>()
        mCompositeSubscription!!.add(
            App.instance?.getUserInfo(map)!!.applySchedulers()
                .subscribe(object : HttpObserver<BaseResponseEntity<UserInfoBean>>(this) {
                    override fun success(t: BaseResponseEntity<UserInfoBean>) {
                        // This runs on every resume, so after returning from WeChat the click
                        // check uses the server's current card state.
                        userCard=t.data!!.userCard
                        var cardEndDate=t.data!!.cardEndDate
                        findViewById<TextView>(R.id.vip_time).text="到期时间："+cardEndDate!!
                        // commit writes synchronously, so the next initView already reads the new
                        // value.
                        App.EDIT?.putString("userCard", t.data!!.userCard)
                        App.EDIT?.commit()
                    }

                })
        )
    }

    private fun newWork() {
        val map = LinkedHashMap<String, String>()
        mCompositeSubscription!!.add(App.instance?.getCard(map)!!.applySchedulers().subscribe(object :
            HttpObserver<BaseResponseEntity<NewVipBean>>(this) {
            override fun success(t: BaseResponseEntity<NewVipBean>) {
                // The !! throws if the response has no data or no id.
                cardId = t.data?.id!!

            }
        }))
    }

    //微信支付
    private fun pay() {
        val map = LinkedHashMap<String, String>()
        // Sends the card id that newWork fetched, or "5" if that response has not arrived yet.
        map["card_id"] = cardId
        mCompositeSubscription!!.add(App.instance?.buyCard(map)!!.applySchedulers().subscribe(object :
            HttpObserver<BaseResponseEntity<BuyCardBean>>(this) {
            override fun success(t: BaseResponseEntity<BuyCardBean>) {
                val payReq = PayReq()
                payReq.appId = t.data!!.appApiParameters.appid
                payReq.partnerId = t.data!!.appApiParameters.partnerid
                payReq.prepayId = t.data!!.appApiParameters.prepayid
                payReq.packageValue = t.data!!.appApiParameters.packageStr
                payReq.nonceStr = t.data!!.appApiParameters.noncestr
                // PayReq.timeStamp is a String, so the numeric timestamp is converted.
                payReq.timeStamp = t.data!!.appApiParameters.timestamp.toString()
                payReq.sign = t.data!!.appApiParameters.sign
                // This activity gets no direct payment result; membership changes show up through
                // the onResume refresh.
                App.api?.sendReq(payReq)
            }

        }))
    }

}
