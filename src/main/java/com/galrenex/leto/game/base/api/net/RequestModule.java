/*
 * Exposes RequestTask_create and RequestTask_abort. Create copies the parsed JSON parameters into
 * a RequestTask and hands it to a RequestManager, and abort cancels a task by id. The manager
 * holds only a weak reference to the context and posts through the shared handler; onDestroy
 * releases it.
 */
package com.galrenex.leto.game.base.api.net;

import android.content.Context;

import com.galrenex.leto.game.base.api.AbsModule;
import com.galrenex.leto.game.base.api.LetoApi;
import com.galrenex.leto.game.base.interfaces.IApiCallback;
import com.galrenex.leto.game.base.trace.LetoTrace;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

@LetoApi(names = {
        "RequestTask_create",
        "RequestTask_abort"
})
public final class RequestModule extends AbsModule {

    RequestManager manager;

    public RequestModule(Context context) {
        super(context);
        manager = new RequestManager();
        if (mContext != null) {
            // A weak reference lets the context be collected while requests are still running.
            manager.contextRef = new WeakReference<>(mContext);
        }
        manager.setHandler(HANDLER);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (manager != null) {
            manager.release();
        }
    }

    public final void abort(String eventName, String jsonParams, IApiCallback callback) {
        int taskId = 0;
        try {
            JSONObject args = new JSONObject(jsonParams);
            taskId = args.optInt("taskId");

        } catch (Exception e) {
            LetoTrace.w("JsApi", "UploadTask_abort parse params exception: " + e.getMessage());
        }

        if (manager != null) {
            manager.cancelTask(taskId);
        }
        // Replies 0 even when no manager exists or no task matches; unparsable params leave taskId
        // at 0.
        callback.onResult(packageResultData(eventName, 0, null));
    }

    public final void create(String eventName, String jsonParams, IApiCallback callback) {
        String url = "";
        String method = "";
        JSONObject header = null;
        String responseType = "text";
        Object data = null;
        int taskId = 0;
        boolean base64 = false;
        JSONObject letoOpts = null;
        try {
            JSONObject args = new JSONObject(jsonParams);
            url = args.optString("url");
            method = args.optString("method");
            header = args.optJSONObject("header");
            // Absent keys keep the defaults set above, so responseType stays text and base64 stays
            // false.
            responseType = args.optString("responseType", responseType);
            // opt keeps data as whatever JSON type it was sent as: string, object, array, number
            // or boolean.
            data = args.opt("data");
            taskId = args.optInt("taskId");
            base64 = args.optBoolean("base64", base64);
            letoOpts = args.optJSONObject("letoOpts");
        } catch (Exception e) {
            LetoTrace.w("JsApi", "parse params exception: " + e.getMessage());
        }

        RequestTask task = new RequestTask();
        task.taskId = taskId;
        task.url = url;
        task.method = method;
        task.data = data;
        task.header = header;
        task.base64 = base64;
        task.dataType = responseType;
        task.callback = callback;
        task.options = letoOpts;
        // Create sends no reply of its own; the callback travels with the task to the manager.
        if (manager != null) {
            manager.addTask(task);
        }
    }

}
