/*
 * Forwards upload progress to the game container as an "onUploadProgressUpdate" event carrying
 * progress, bytes sent and bytes expected. One instance serves all uploads of a manager, so the
 * event carries no task id.
 */
package com.galrenex.leto.game.base.api.net;

import com.galrenex.leto.game.base.interfaces.ILetoContainerProvider;
import com.galrenex.leto.game.base.interfaces.ILetoGameContainer;
import com.galrenex.leto.game.base.listener.IProgressListener;
import com.galrenex.leto.game.base.trace.LetoTrace;

import org.json.JSONObject;

final class UploadProgressListener implements IProgressListener {
    final UploadTaskManager manager;

    UploadProgressListener(UploadTaskManager manager) {
        this.manager = manager;
    }

    @Override
    public void onProgressUpdate(long percent, long currentByte, long fileSize) {

        JSONObject data = new JSONObject();
        try {
            data.put("progress", percent);
            data.put("totalBytesSent", currentByte);
            data.put("totalBytesExpectedToSend", fileSize);
        } catch (Exception exception) {
            LetoTrace.w("Page", "upload failed, assemble exception message to json error!");
        }
        ILetoGameContainer container = manager.context instanceof ILetoGameContainer
                ? (ILetoGameContainer) manager.context : ((ILetoContainerProvider) manager.context).getLetoContainer();
        container.notifyServiceSubscribeHandler("onUploadProgressUpdate", data.toString(), 0);
    }

    @Override
    public void abort() {

    }
}
