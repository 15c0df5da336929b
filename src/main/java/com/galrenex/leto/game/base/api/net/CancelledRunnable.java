/*
 * Delivers a cancelled download to the caller on the manager's handler. It sends result code 1
 * with the errMsg JSON, then removes the task so its slot frees up.
 */
package com.galrenex.leto.game.base.api.net;

import com.galrenex.leto.game.base.api.AbsModule;

import org.json.JSONObject;

final class CancelledRunnable implements Runnable {

    final DownloadCallback callback;
    final JSONObject json;

    CancelledRunnable(DownloadCallback callback, JSONObject json) {
        this.callback = callback;
        this.json = json;
    }

    @Override
    public final void run() {
        callback.task.callback.onResult(AbsModule.packageResultData("downloadFile", 1, json));
        callback.manager.removeTask(callback.task.taskId);
    }
}
