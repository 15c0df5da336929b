/*
 * Tells the game container on the handler thread, through an "onUploadTaskDone" event carrying the
 * {taskId} JSON, that an upload has left the manager's queue. It skips the notice when no context
 * is set or the activity is destroyed.
 */
package com.galrenex.leto.game.base.api.net;

import android.app.Activity;

import com.galrenex.leto.game.base.interfaces.ILetoContainerProvider;
import com.galrenex.leto.game.base.interfaces.ILetoGameContainer;

import org.json.JSONObject;

final class UploadDoneNotifier implements Runnable {
    final UploadTaskManager manager;
    final JSONObject result;

    UploadDoneNotifier(UploadTaskManager manager, JSONObject result) {
        this.manager = manager;
        this.result = result;
    }

    @Override
    public final void run() {
        //回调事件至当前activity的webcontainer
        if (manager.context == null) {
            return;
        }
        // The context must be an Activity and either be the container or provide one; otherwise a
        // cast throws.
        Activity activity = (Activity) manager.context;
        if (activity.isDestroyed()) {
            return;
        }
        ILetoGameContainer container = manager.context instanceof ILetoGameContainer
                ? (ILetoGameContainer) manager.context : ((ILetoContainerProvider) manager.context).getLetoContainer();
        container.notifyServiceSubscribeHandler("onUploadTaskDone", result.toString(), 0);
    }
}
