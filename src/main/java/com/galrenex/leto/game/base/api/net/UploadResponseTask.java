/*
 * Delivers the upload's response JSON, body text and status code, as a status-0 result on the
 * handler thread, then removes the task so another upload can start.
 */
package com.galrenex.leto.game.base.api.net;

import com.galrenex.leto.game.base.api.AbsModule;

import org.json.JSONObject;

final class UploadResponseTask implements Runnable {
    final UploadCallback callback;
    final JSONObject result;

    UploadResponseTask(UploadCallback callback, JSONObject result) {
        this.callback = callback;
        this.result = result;
    }

    public final void run() {
        callback.task.callback.onResult(AbsModule.packageResultData("uploadFile", 0, result));
        callback.manager.removeTask(callback.task.taskId);
    }
}
