/*
 * Reports a finished download on the manager's handler. It builds a JSON of the HTTP status and
 * temp path, sends it as result code 0, then removes the task.
 */
package com.galrenex.leto.game.base.api.net;

import com.galrenex.leto.game.base.api.AbsModule;

import org.json.JSONException;
import org.json.JSONObject;

final class CompletedRunnable implements Runnable {

    final DownloadCallback callback;
    final int statusCode;

    CompletedRunnable(DownloadCallback callback, int statusCode) {
        this.callback = callback;
        this.statusCode = statusCode;
    }

    @Override
    public final void run() {
        JSONObject json = new JSONObject();
        try {
            json.put("statusCode", statusCode);
            // This is the task's filePath as it was passed in, not the real path resolved from it.
            json.put("tempFilePath", callback.tempPath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.task.callback.onResult(AbsModule.packageResultData("downloadFile", 0, json));
        callback.manager.removeTask(callback.task.taskId);
    }
}
