/*
 * Delivers a finished request's JSON, as status 0 with code, body, base64 flag and headers, to the
 * task's callback on the handler thread, then removes the task to free its slot.
 */
package com.galrenex.leto.game.base.api.net;

import com.galrenex.leto.game.base.api.AbsModule;

import org.json.JSONObject;

final class RequestSuccessTask implements Runnable {
    final RequestCallback callback;
    final JSONObject result;

    RequestSuccessTask(RequestCallback callback, JSONObject result) {
        this.callback = callback;
        this.result = result;
    }

    public final void run() {
        callback.task.callback.onResult(AbsModule.packageResultData("request", 0, result));
        callback.manager.removeTask(callback.task.taskId);
    }

}
