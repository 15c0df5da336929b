package com.task.jjb.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.task.jjb.App
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

import org.greenrobot.eventbus.EventBus

/**
 * 微信支付回调: WeChat opens this screen with the result of a PayReq; it is posted on EventBus as
 * "pay" (paid) or "notPay" (failed or cancelled).
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.api?.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        App.api?.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp?) {
        // Only pay answers are posted. Other answer types are ignored, but the screen still
        // closes.
        if (resp?.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Subscribers tell the outcome apart by these exact strings, so they must match on
            // both sides.
            EventBus.getDefault().post(if (resp.errCode == BaseResp.ErrCode.ERR_OK) "pay" else "notPay")
        }
        finish()
    }
}
