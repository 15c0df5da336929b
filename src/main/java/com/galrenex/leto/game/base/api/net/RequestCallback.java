/*
 * Turns the outcome of an OkHttp request into a JSON result and posts it to the manager's handler.
 * A failure becomes an object with an "exception" message and is posted as a RequestFailureTask. A
 * response becomes an object with status code, body, a base64 flag and headers, posted as a
 * RequestSuccessTask. Each posted task then hands the result to the task's callback and removes
 * the task from RequestTaskManager, which frees its slot.
 */
package com.galrenex.leto.game.base.api.net;

import android.util.Base64;

import com.galrenex.leto.game.base.trace.LetoTrace;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class RequestCallback implements Callback {
    final RequestTaskManager manager;
    final RequestTask task;
    final String responseType;

    RequestCallback(RequestTaskManager manager, RequestTask task, String responseType) {
        this.manager = manager;
        this.task = task;
        this.responseType = responseType;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        JSONObject data = new JSONObject();
        try {
            if (e != null) {
                data.put("exception", e.getMessage());
            } else {
                data.put("exception", "request onFailure");
            }
        } catch (Exception exception) {
            LetoTrace.w("Page", "request failed, assemble exception message to json error!");
        }
        // With no handler set, the failure result is dropped.
        if (manager.handler != null) {
            manager.handler.post(new RequestFailureTask(RequestCallback.this, data));
        }
    }

    @Override
    public final void onResponse(Call call, final Response response) throws IOException {
        JSONObject data = new JSONObject();
        try {
            data.put("statusCode", response.code());
            String body;
            boolean base64 = false;

            String contentType = response.header("Content-Type", "application/octet-stream");
            if (!responseType.startsWith("arraybuffer")
                    && (contentType.startsWith("application/json") || contentType.startsWith("text/")
                    || responseType.startsWith("text"))) {
                body = response.body().string();
            } else {
                base64 = true;
                byte[] srcBytes = response.body().bytes();
                body = Base64.encodeToString(srcBytes, Base64.NO_WRAP);
            }
            data.put("data", body);
            data.put("base64", base64);

            JSONObject headerObj = new JSONObject();
            Headers headers = response.headers();
            for (int i = 0, size = headers.size(); i < size; i++) {
                headerObj.put(headers.name(i), headers.value(i));
            }
            data.put("header", headerObj);
        } catch (JSONException e) {
            LetoTrace.w("Page", "request success, assemble data to json error!");
        } catch (IOException e) {
            // A body read that fails is reported as a failure, and the return keeps a success from
            // also being posted.
            onFailure(call, e);
            return;
        }
        if (manager.handler != null) {
            manager.handler.post(new RequestSuccessTask(RequestCallback.this, data));
        }


    }

}
