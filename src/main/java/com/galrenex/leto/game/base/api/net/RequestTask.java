/*
 * Holds one request's parameters, its result callback and, once started, the OkHttp call used to
 * cancel it and to count it as active.
 */
package com.galrenex.leto.game.base.api.net;

import com.galrenex.leto.game.base.interfaces.IApiCallback;

import okhttp3.Call;

import org.json.JSONObject;

public final class RequestTask {
    public int taskId;
    public JSONObject options;

    public String url;
    public Object data;
    public JSONObject header;
    public String method;
    public String dataType;

    public IApiCallback callback;
    public boolean base64;

    public Call call;

}
