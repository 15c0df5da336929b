/*
 * Reports a null upload response as a status-1 result with no data on the handler thread, then
 * removes the task to free its slot.
 */
package com.galrenex.leto.game.base.api.net;

import com.galrenex.leto.game.base.api.AbsModule;

final class UploadErrorTask implements Runnable {
    final UploadCallback callback;

    UploadErrorTask(UploadCallback callback) {
        this.callback = callback;
    }

    public final void run() {
        callback.task.callback.onResult(AbsModule.packageResultData("uploadFile", 1, null));
        callback.manager.removeTask(callback.task.taskId);
    }
}
