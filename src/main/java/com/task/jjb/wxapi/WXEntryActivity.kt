package com.task.jjb.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.task.jjb.App
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

/**
 * 微信登录回调: WeChat opens this screen with its answer to the SendAuth request. An accepted
 * sign-in stores its code under "code", which LoginActivity reads in onResume to log in.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.api?.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // When the screen is reused, getIntent must return the new reply and not the first one.
        setIntent(intent)
        App.api?.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp?) {
        if (resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // commit writes at once, unlike apply, so the code is stored before LoginActivity's
            // onResume reads it.
            App.EDIT?.putString("code", resp.code)?.commit()
        }
        // The screen closes whatever the answer is, so it never stays on top of LoginActivity.
        finish()
    }
}
