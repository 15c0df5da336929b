/*
 * Tells the game container, as onDownloadTaskDone with the task id, that
 * DownloadManager.removeTask dropped a task, whether it completed, was cancelled or was rejected.
 */
package com.galrenex.leto.game.base.api.net;

import android.app.Activity;

import com.galrenex.leto.game.base.interfaces.ILetoContainerProvider;
import com.galrenex.leto.game.base.interfaces.ILetoGameContainer;

import org.json.JSONObject;

final class TaskDoneRunnable implements Runnable {

    final DownloadManager manager;
    final JSONObject json;

    TaskDoneRunnable(DownloadManager manager, JSONObject json) {
        this.manager = manager;
        this.json = json;
    }

    @Override
    public final void run() {
        // Skipped with no context or a destroyed activity; the context must be an Activity that
        // is, or provides, an ILetoGameContainer.
        if (null != manager.context && !((Activity) manager.context).isDestroyed()) {
            ILetoGameContainer c;
            if (manager.context instanceof ILetoGameContainer) {
                c = (ILetoGameContainer) manager.context;
            } else {
                c = ((ILetoContainerProvider) manager.context).getLetoContainer();
            }
            c.notifyServiceSubscribeHandler("onDownloadTaskDone", json.toString(), 0);
        }
    }
}
