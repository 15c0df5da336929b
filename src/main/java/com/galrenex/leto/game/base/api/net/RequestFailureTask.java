/*
 * Delivers a failed request, as status 1 with the exception JSON, to the task's callback on the
 * handler thread, then removes the task so another queued request can start.
 */
package com.galrenex.leto.game.base.api.net;

import com.galrenex.leto.game.base.api.AbsModule;

import org.json.JSONObject;

final class RequestFailureTask implements Runnable {
    final RequestCallback callback;
    final JSONObject result;

    RequestFailureTask(RequestCallback callback, JSONObject result) {
        this.callback = callback;
        this.result = result;
    }

    public final void run() {
        callback.task.callback.onResult(AbsModule.packageResultData("request", 1, result));
        callback.manager.removeTask(callback.task.taskId);
    }
}
