/*
 * Reports a failed upload call as a status-1 result with no data on the handler thread, then
 * removes the task so the next upload can start.
 */
package com.galrenex.leto.game.base.api.net;

import com.galrenex.leto.game.base.api.AbsModule;

final class UploadFailedTask implements Runnable {
    final UploadCallback callback;

    UploadFailedTask(UploadCallback callback) {
        this.callback = callback;
    }

    public final void run() {
        callback.task.callback.onResult(AbsModule.packageResultData("uploadFile", 1, null));
        callback.manager.removeTask(callback.task.taskId);
    }
}
