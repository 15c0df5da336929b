/*
 * Implements the user-related API calls, each taking an event name, a JSON parameter string and an
 * IApiCallback. Network steps run asynchronously and finish in the package's callback classes,
 * which report back through notifyResult. The calls are chained through the app config: login
 * stores a code, getUserInfo and code2Session send that code, and code2Session sets the user token
 * that checkSession sends. login, getUserInfo and checkSession fail at once with status 1 when the
 * temp path or their endpoint URL is empty; code2Session makes no such check.
 */
package com.galrenex.leto.game.base.api.user;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.kymjs.rxvolley.RxVolley;
import com.galrenex.leto.game.base.api.AbsModule;
import com.galrenex.leto.game.base.api.LetoApi;
import com.galrenex.leto.game.base.api.PendingApiInvocation;
import com.galrenex.leto.game.base.api.bean.JsCode2SessionRequestBean;
import com.galrenex.leto.game.base.bean.BaseRequestBean;
import com.galrenex.leto.game.base.http.HttpParamsBuild;
import com.galrenex.leto.game.base.http.SdkApi;
import com.galrenex.leto.game.base.interact.GetLoginCodeInteract;
import com.galrenex.leto.game.base.interact.GetUserInfoInteract;
import com.galrenex.leto.game.base.interfaces.IApiCallback;

import org.json.JSONException;
import org.json.JSONObject;

@LetoApi(names = {"login", "getUserInfo", "checkSession", "code2Session", "authorize"})
public final class UserModule extends AbsModule {
    // Read once at construction. An empty value makes login, getUserInfo and checkSession report
    // failure without sending any request.
    private String tempPath;

    public UserModule(Context context) {
        super(context);
        tempPath = _appConfig.getMiniAppTempPath(context);
    }

    // lets the callback classes of this package reach the inherited handlerCallBackResult
    void notifyResult(IApiCallback callback, String event, int status, JSONObject result) {
        handlerCallBackResult(callback, event, status, result);
    }

    // Only the scope.record scope, compared ignoring case, needs work. If RECORD_AUDIO is already
    // granted it reports status 0. Otherwise it hands the event, params and callback to the
    // container's permission request as a PendingApiInvocation and does not answer the callback
    // here. Any other scope succeeds at once, and params that are not valid JSON report status 1.
    public final void authorize(String eventName, String params, IApiCallback apiCallback) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject args = new JSONObject(params);
            if ("scope.record".equalsIgnoreCase(args.optString("scope"))) {
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    jsonObject.put("errMsg", "OK");
                    apiCallback.onResult(packageResultData(0, null));
                    return;
                }

                PendingApiInvocation pendingApiInvocation = new PendingApiInvocation();
                pendingApiInvocation.event = eventName;
                pendingApiInvocation.params = params;
                pendingApiInvocation.callback = apiCallback;
                mLetoContainer.onPermissionRequested(new String[]{Manifest.permission.RECORD_AUDIO}, pendingApiInvocation);
            } else {
                jsonObject.put("errMsg", "OK");
                apiCallback.onResult(packageResultData(0, null));
            }
        } catch (JSONException e) {
            apiCallback.onResult(packageResultData(1, null));
        }
    }

    /**
     * 调用接口获取登录凭证（code）
     */
    public final void login(final String event, String params, final IApiCallback callback) {
        final String url = SdkApi.getCode();
        if (TextUtils.isEmpty(tempPath) || TextUtils.isEmpty(url)) {
            callback.onResult(packageResultData(event, 1, null));
            return;
        }

        try {
            // The result arrives later in LoginCodeCallback; the catch only covers exceptions
            // thrown while starting the call.
            GetLoginCodeInteract.getCode(mContext, _appConfig.getAppId(), new LoginCodeCallback(this, callback, event));
        } catch (Exception e) {
            callback.onResult(packageResultData(event, 1, null));
        }
    }

    /**
     * 调用接口获取用户信息。
     */
    public final void getUserInfo(String event, String params, final IApiCallback callback) {
        final String url = SdkApi.getUserInfo();
        if (TextUtils.isEmpty(tempPath) || TextUtils.isEmpty(url)) {
            callback.onResult(packageResultData(event, 1, null));
            return;
        }

        try {
            // Sends the code saved by an earlier successful login; the reply, or the cached
            // fallback, is handled by UserInfoCallback.
            GetUserInfoInteract.getUserInfo(mContext, _appConfig.getAppId(), _appConfig.getCode(),new UserInfoCallback(this, callback, event));
        } catch (Exception e) {
            callback.onResult(packageResultData(event, 1, null));
        }
    }

    // Re-runs code2Session with the same arguments.
    public final void refreshSession(String eventName, String params, final IApiCallback apiCallback) {
        code2Session(eventName, params, apiCallback);
    }

    public final void code2Session(String eventName, String params, final IApiCallback callback) {
        String url = SdkApi.code2Session();
        try {
            JsCode2SessionRequestBean sdkRequest = new JsCode2SessionRequestBean();
            sdkRequest.setAppid(_appConfig.getAppId());
            // grant_type and secret are fixed values here, while js_code is the code stored by
            // login; the bean is sent serialized to JSON.
            sdkRequest.setGrant_type("1");
            sdkRequest.setSecret("1");
            sdkRequest.setJs_code(_appConfig.getCode());

            HttpParamsBuild httpParams = new HttpParamsBuild(new Gson().toJson(sdkRequest), false);

            Code2SessionCallback httpCallbackDecode = new Code2SessionCallback(this, mContext, callback, eventName);
            // Sent as a GET, with Code2SessionCallback caching the reply and storing the session
            // key. The catch reports status 1 only for exceptions raised while building or issuing
            // the request.
            RxVolley.get(url, httpParams.getHttpParams(), httpCallbackDecode);
        } catch (Exception e) {
            e.printStackTrace();
            handlerCallBackResult(callback, eventName, 1, null);
        }
    }


    /**
     * 校验 session 是否有效。
     */
    public final void checkSession(String event, String params, final IApiCallback callback) {
        String url = SdkApi.checkSession();
        if (TextUtils.isEmpty(tempPath) || TextUtils.isEmpty(url)) {
            callback.onResult(packageResultData(event, 1, null));
            return;
        }
        try {
            BaseRequestBean sdkRequest = new BaseRequestBean();
            // Sends only the current user token, the value Code2SessionCallback assigns through
            // setUserToken.
            sdkRequest.setUser_token(_appConfig.getUserToken(mContext));
            HttpParamsBuild httpParams = new HttpParamsBuild(new Gson().toJson(sdkRequest), false);

            CheckSessionCallback checkSessionCallback = new CheckSessionCallback(this, mContext, callback, event);
            // CheckSessionCallback maps a reply status of 1 to status 0 for the caller and
            // anything else to status 1.
            RxVolley.get(url, httpParams.getHttpParams(), checkSessionCallback);
        } catch (Exception e) {
            handlerCallBackResult(callback, event, 1, null);
        }
    }
}
