/*
 * Handles the HTTP reply to the code-to-session exchange started by UserModule.code2Session. A
 * decoded reply is turned back into JSON with Gson and cached to a file. Its session_key is then
 * saved in shared preferences under a key built from the app id, set as the app config's user
 * token, and returned to the caller with status 0. A null reply, a JSON parse error or a transport
 * failure report status 1 with no payload.
 */
package com.galrenex.leto.game.base.api.user;

import android.content.Context;

import com.google.gson.Gson;
import com.galrenex.leto.game.base.http.HttpCallbackDecode;
import com.galrenex.leto.game.base.interfaces.IApiCallback;
import com.galrenex.leto.game.base.trace.LetoTrace;
import com.galrenex.leto.game.base.utils.GameUtil;
import com.galrenex.leto.game.base.utils.SharePreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class Code2SessionCallback extends HttpCallbackDecode<Object> {
    final UserModule module;
    final IApiCallback callback;
    final String event;

    Code2SessionCallback(UserModule userModule, Context context, IApiCallback callback, String event) {
        super(context, null);
        this.callback = callback;
        this.event = event;
        this.module = userModule;
    }

    @Override
    public final void onDataSuccess(Object obj) {
        if (obj != null) {
            String json = new Gson().toJson(obj);
            // Kept under its own file key, apart from the user info that UserInfoCallback caches.
            GameUtil.saveJson(module.mContext, json, "GAME_USER_SESSION");
            try {
                JSONObject reply = new JSONObject(json);

                String sessionId = reply.optString("session_key");
                // The preference key embeds the app id, so for app id 42 it is leto_42_session_key
                // and each app keeps its own session key.
                SharePreferencesUtil.saveString(module.mContext, "leto_" + module._appConfig.getAppId() + "_session_key", sessionId);

                JSONObject result = new JSONObject();
                result.put("session_key", sessionId);
                module._appConfig.setUserToken(sessionId);
                // The payload holds only session_key, not the full reply, which stays in the
                // GAME_USER_SESSION file cache written above.
                module.notifyResult(callback, event, 0, result);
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
            result.put("exception", strMsg == null ? "code2Session onFailure" : strMsg);
            module.notifyResult(callback, event, 1, null);
        } catch (Exception e) {
            LetoTrace.w("UserModule", "code2Session failed, assemble exception message to json error!");
        }
    }
}
