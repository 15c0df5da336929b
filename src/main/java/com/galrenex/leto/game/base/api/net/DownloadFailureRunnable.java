/*
 * Delivers a failed request to the caller on the manager's handler as result code 1, carrying the
 * exception message JSON built in DownloadCallback.onFailure.
 */
package com.galrenex.leto.game.base.api.net;

import com.galrenex.leto.game.base.api.AbsModule;

import org.json.JSONObject;

final class DownloadFailureRunnable implements Runnable {

    final DownloadCallback callback;
    final JSONObject json;

    DownloadFailureRunnable(DownloadCallback callback, JSONObject json) {
        this.callback = callback;
        this.json = json;
    }

    @Override
    public final void run() {
        callback.task.callback.onResult(AbsModule.packageResultData("downloadFile", 1, json));
    }
}
