/*
 * Holds one upload's parameters, its result callback and, once started, the OkHttp call used to
 * cancel it.
 */
package com.galrenex.leto.game.base.api.net;

import com.galrenex.leto.game.base.interfaces.IApiCallback;

import okhttp3.Call;

import org.json.JSONObject;

public final class ResourceUtil {
    public int taskId;

    public String url;
    public String name;
    public String filePath;
    public JSONObject header;
    public JSONObject formData;

    public IApiCallback callback;

    public Call call;
}
