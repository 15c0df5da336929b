/*
 * Forwards the response headers JSON to the game container as onDownloadHeadersReceived, on the
 * manager's handler.
 */
package com.galrenex.leto.game.base.api.net;

import android.app.Activity;

import com.galrenex.leto.game.base.interfaces.ILetoContainerProvider;
import com.galrenex.leto.game.base.interfaces.ILetoGameContainer;

import org.json.JSONObject;

final class HeadersReceivedRunnable implements Runnable {

    final DownloadCallback callback;
    final JSONObject json;

    HeadersReceivedRunnable(DownloadCallback callback, JSONObject json) {
        this.callback = callback;
        this.json = json;
    }

    @Override
    public final void run() {
        // Skipped when there is no context or its activity is destroyed. The context must be an
        // Activity that is either a container itself or a provider of one, or the cast fails.
        if (null != callback.manager.context && !((Activity) callback.manager.context).isDestroyed()) {
            ILetoGameContainer c;
            if (callback.manager.context instanceof ILetoGameContainer) {
                c = (ILetoGameContainer) callback.manager.context;
            } else {
                c = ((ILetoContainerProvider) callback.manager.context).getLetoContainer();
            }
            c.notifyServiceSubscribeHandler("onDownloadHeadersReceived", json.toString(), 0);
        }
    }
}
