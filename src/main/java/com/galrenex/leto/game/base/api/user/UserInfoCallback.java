/*
 * Receives the outcome of GetUserInfoInteract.getUserInfo for UserModule.getUserInfo. Each
 * successful user-info object is cached to the GAME_USER_INFO file before it goes to the caller
 * with status 0. On failure the cached copy is used instead, so a previously fetched profile is
 * still returned with status 0. Only when no non-empty cache exists is status 1 reported.
 */
package com.galrenex.leto.game.base.api.user;

import android.text.TextUtils;

import com.galrenex.leto.game.base.interact.GetUserInfoInteract;
import com.galrenex.leto.game.base.interfaces.IApiCallback;
import com.galrenex.leto.game.base.utils.GameUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class UserInfoCallback implements GetUserInfoInteract.GetUserInfoListener {
    final UserModule module;
    final IApiCallback callback;
    final String event;

    UserInfoCallback(UserModule userModule, IApiCallback callback, String event) {
        this.callback = callback;
        this.event = event;
        this.module = userModule;
    }

    @Override
    public final void onSuccess(JSONObject userInfo) {
        GameUtil.saveJson(module.mContext, userInfo.toString(), "GAME_USER_INFO");
        module.notifyResult(callback, event, 0, userInfo);
    }

    @Override
    public final void onFail(String errCode, String errMsg) {
        String cachedJson = GameUtil.loadStringFromFile(module.mContext, "GAME_USER_INFO");
        if (!TextUtils.isEmpty(cachedJson)) {
            JSONObject userInfo = null;
            try {
                // If the cached text fails to parse, userInfo stays null and status 0 is still
                // reported with a null payload.
                userInfo = new JSONObject(cachedJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            module.notifyResult(callback, event, 0, userInfo);
            return;
        }
        module.notifyResult(callback, event, 1, null);
    }
}
