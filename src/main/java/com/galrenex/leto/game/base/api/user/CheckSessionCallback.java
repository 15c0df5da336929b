/*
 * Handles the HTTP reply to the session check started by UserModule.checkSession and reports it to
 * the caller's IApiCallback under the original event name. A decoded reply is turned back into
 * JSON with Gson and read as an object. Only a numeric status field equal to 1 gives status 0. A
 * null reply, any other status, a parse error or a transport failure all give status 1. Every
 * outcome goes through UserModule.notifyResult with no result payload.
 */
package com.galrenex.leto.game.base.api.user;

import android.content.Context;

import com.google.gson.Gson;
import com.galrenex.leto.game.base.http.HttpCallbackDecode;
import com.galrenex.leto.game.base.interfaces.IApiCallback;
import com.galrenex.leto.game.base.trace.LetoTrace;

import org.json.JSONException;
import org.json.JSONObject;

final class CheckSessionCallback extends HttpCallbackDecode<Object> {
    final UserModule module;
    final IApiCallback callback;
    final String event;

    CheckSessionCallback(UserModule userModule, Context context, IApiCallback callback, String event) {
        super(context, null);
        this.callback = callback;
        this.event = event;
        this.module = userModule;
    }

    @Override
    public final void onDataSuccess(Object obj) {
        if (obj != null) {
            String json = new Gson().toJson(obj);
            try {
                JSONObject reply = new JSONObject(json);
                // optInt returns 0 when status is missing or not numeric, so such a reply counts
                // as a failed check; for example {"status":1} reports 0 while {} reports 1.
                int status = reply.optInt("status");
                if (status == 1) {
                    module.notifyResult(callback, event, 0, null);
                } else {
                    module.notifyResult(callback, event, 1, null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                module.notifyResult(callback, event, 1, null);
            }
        } else {
            module.notifyResult(callback, event, 1, null);
        }
    }

    @Override
    public final void onFailure(String errorNo, String strMsg) {
        JSONObject result = new JSONObject();
        try {
            result.put("exception", strMsg == null ? "checkSession onFailure" : strMsg);
            module.notifyResult(callback, event, 1, null);
        } catch (Exception e) {
            LetoTrace.w("UserModule", "checkSession failed, assemble exception message to json error!");
        }
    }
}
