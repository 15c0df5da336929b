/*
 * Runs on the handler thread after a request task leaves the manager's queue and sends the
 * container an "onRequestTaskDone" event with the {taskId} JSON. It does nothing when the weakly
 * held context has been collected or its activity is destroyed.
 */
package com.galrenex.leto.game.base.api.net;

import android.app.Activity;
import android.content.Context;

import com.galrenex.leto.game.base.interfaces.ILetoContainerProvider;
import com.galrenex.leto.game.base.interfaces.ILetoGameContainer;

import org.json.JSONObject;

final class RequestDoneNotifier implements Runnable {
    final RequestTaskManager manager;
    final JSONObject result;

    RequestDoneNotifier(RequestTaskManager manager, JSONObject result) {
        this.manager = manager;
        this.result = result;
    }

    @Override
    public final void run() {
        if (manager.contextRef == null || manager.contextRef.get() == null) {
            return;
        }
        Activity activity = (Activity) manager.contextRef.get();
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        ILetoGameContainer container = null;
        if (manager.contextRef != null && manager.contextRef.get() != null) {
            Context context = manager.contextRef.get();
            // The context must either be the container itself or provide one; any other context
            // type makes the cast throw.
            container = context instanceof ILetoGameContainer
                    ? (ILetoGameContainer) context : ((ILetoContainerProvider) context).getLetoContainer();
        }
        if (container != null) {
            container.notifyServiceSubscribeHandler("onRequestTaskDone", result.toString(), 0);
        }
    }
}
