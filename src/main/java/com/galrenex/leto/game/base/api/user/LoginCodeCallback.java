/*
 * Receives the outcome of GetLoginCodeInteract.getCode for UserModule.login and reports it through
 * UserModule.notifyResult under the caller's event. A non-empty code is stored on the app config
 * and returned as {"code": ...} with status 0. UserModule.getUserInfo and code2Session later send
 * that stored code through getCode.
 */
package com.galrenex.leto.game.base.api.user;

import android.text.TextUtils;

import com.galrenex.leto.game.base.interact.GetLoginCodeInteract;
import com.galrenex.leto.game.base.interfaces.IApiCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class LoginCodeCallback implements GetLoginCodeInteract.GetCodeListener {
    final UserModule module;
    final IApiCallback callback;
    final String event;

    LoginCodeCallback(UserModule userModule, IApiCallback callback, String event) {
        this.callback = callback;
        this.event = event;
        this.module = userModule;

    }

    @Override
    public final void onSuccess(String code) {
        try {
            if (!TextUtils.isEmpty(code)) {
                //{"code":"ffffff"}
                JSONObject result = new JSONObject();
                result.put("code", code);
                module._appConfig.setCode(code);
                module.notifyResult(callback, event, 0, result);
                return;
            }
            // Reached for a null or empty code, which reports status 1 and leaves the previously
            // stored code unchanged.
            module.notifyResult(callback, event, 1, null);
        } catch (JSONException e) {
            e.printStackTrace();
            module.notifyResult(callback, event, 1, null);
        }

    }

    @Override
    public final void onFail(String errCode, String errMsg) {
        JSONObject result = new JSONObject();
        try {
            // This failure path sends a payload: the error message, or a fixed fallback text when
            // errMsg is null or empty.
            result.put("fail", TextUtils.isEmpty(errMsg) ? "未知错误" : errMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        module.notifyResult(callback, event, 1, result);
    }
}
