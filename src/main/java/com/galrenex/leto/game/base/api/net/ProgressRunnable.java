/*
 * Forwards one progress JSON, with percent, bytes written, bytes expected and task id, to the game
 * container as onDownloadProgressUpdate.
 */
package com.galrenex.leto.game.base.api.net;

import android.app.Activity;

import com.galrenex.leto.game.base.interfaces.ILetoContainerProvider;
import com.galrenex.leto.game.base.interfaces.ILetoGameContainer;

import org.json.JSONObject;

final class ProgressRunnable implements Runnable {

    final DownloadCallback callback;
    final JSONObject json;

    ProgressRunnable(DownloadCallback callback, JSONObject json) {
        this.callback = callback;
        this.json = json;
    }

    @Override
    public final void run() {
        // Nothing is sent without a context or after its activity is destroyed; the context is
        // cast to Activity, then used as a container or asked for one.
        if (null != callback.manager.context && !((Activity) callback.manager.context).isDestroyed()) {
            ILetoGameContainer c;
            if (callback.manager.context instanceof ILetoGameContainer) {
                c = (ILetoGameContainer) callback.manager.context;
            } else {
                c = ((ILetoContainerProvider) callback.manager.context).getLetoContainer();
            }
            c.notifyServiceSubscribeHandler("onDownloadProgressUpdate", json.toString(), 0);
        }
    }
}
