/*
 * Receives the outcome of an upload call and posts the matching result task to the manager's
 * handler. A response becomes a status-0 result with "data" and "statusCode". A transport failure
 * or a null response becomes a status-1 result with no data. Each posted task then removes the
 * upload from UploadTaskManager.
 */
package com.galrenex.leto.game.base.api.net;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class UploadCallback implements Callback {
    final UploadTaskManager manager;
    final ResourceUtil task;

    UploadCallback(UploadTaskManager manager, ResourceUtil task) {
        this.manager = manager;
        this.task = task;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        // The exception message is not passed on to the result.
        manager.handler.post(new UploadFailedTask(UploadCallback.this));
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {

        if (response != null) {

            String uploadResp = response.body().string();


            JSONObject data = new JSONObject();
            try {
                data.put("data", uploadResp);
                data.put("statusCode", response.code());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            manager.handler.post(new UploadResponseTask(UploadCallback.this, data));

        } else {
            manager.handler.post(new UploadErrorTask(UploadCallback.this));
        }
    }

}
