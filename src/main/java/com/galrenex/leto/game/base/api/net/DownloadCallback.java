/*
 * Receives the OkHttp outcome of one download and turns it into events posted to the manager's
 * handler. On failure it posts only a failure result. On a response it first posts the headers,
 * then streams the body into the file resolved from tempPath, posting progress after each read. It
 * then posts either a cancel or a completion, and both of those remove the task from the manager.
 * Byte counts and progress are stored on the shared DownloadTask.
 */
package com.galrenex.leto.game.base.api.net;

import com.galrenex.leto.game.base.trace.LetoTrace;
import com.galrenex.leto.game.base.utils.IOUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class DownloadCallback implements Callback {

    final DownloadManager manager;
    final DownloadTask task;
    /**
     * Task-relative path that is resolved against the app config only when the file is opened; it
     * is also the path reported on completion.
     */
    final String tempPath;


    DownloadCallback(DownloadManager manager, DownloadTask task, String tempPath) {
        this.manager = manager;
        this.task = task;
        this.tempPath = tempPath;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        JSONObject json = new JSONObject();
        try {
            json.put("exception", null != e ? e.getMessage() : "download onFailure");
        } catch (Exception ex) {
            LetoTrace.w("Page", "download failed, assemble exception message to json error!");
        }

        // Runs the failure runnable on the handler; the exception field holds e's message, or a
        // fixed text when e is null.
        manager.handler.post(new DownloadFailureRunnable(this, json));
    }

    @Override
    public final void onResponse(Call call, Response response) {
        InputStream is = null;
        FileOutputStream fos = null;
        boolean broken = false;
        try {
            {
                JSONObject json = new JSONObject();

                JSONObject jsonHeader = new JSONObject();
                try {
                    Map<String, List<String>> headerMap = response.headers().toMultimap();
                    // A header name with several values becomes a JSON array and one with a single
                    // value becomes a string; a name with no values is left out.
                    for (String name : headerMap.keySet()) {
                        List<String> values = headerMap.get(name);
                        if (values.size() > 1) {
                            JSONArray jsonArray = new JSONArray();
                            for (String v : values) {
                                jsonArray.put(v);
                            }

                            jsonHeader.put(name, jsonArray);
                        } else if (values.size() > 0) {
                            jsonHeader.put(name, values.get(0));
                        }
                    }

                    json.put("header", jsonHeader);
                } catch (Exception e) {
                    LetoTrace.w("Page", "download failed, assemble exception message to json error!");
                }
                // Posted before any body bytes are read, so the headers event is queued ahead of
                // every progress event on the same handler.
                manager.handler.post(new HeadersReceivedRunnable(this, json));
            }

            {
                String tempFilePath = manager.appConfig.resolveRealPath(manager.context, tempPath);
                File file = new File(tempFilePath);
                is = response.body().byteStream();
                fos = new FileOutputStream(file);
                // contentLength is -1 when the length is unknown. In that case progress comes out
                // negative.
                task.totalBytesExpectedToWrite = response.body().contentLength(); // task总字节数
                byte[] bytes = new byte[4096];
                int len;
                while ((len = is.read(bytes)) >= 0) {
                    fos.write(bytes, 0, len);
                    task.totalBytesWritten += len;
                    // Percent of the expected length, truncated: 2048 of 8192 bytes gives 0.25 *
                    // 100 = 25.
                    task.progress = (long) ((task.totalBytesWritten / (float) task.totalBytesExpectedToWrite) * 100);

                    JSONObject json = new JSONObject();
                    try {
                        json.put("progress", task.progress);
                        json.put("totalBytesWritten", task.totalBytesWritten);
                        json.put("totalBytesExpectedToWrite", task.totalBytesExpectedToWrite);
                        json.put("taskId", task.taskId);
                    } catch (Exception e) {
                        LetoTrace.w("Page", "download failed, assemble exception message to json error!");
                    }
                    // One progress event is posted per read, so there is at most one for every
                    // 4096 bytes.
                    manager.handler.post(new ProgressRunnable(this, json));
                }
                fos.flush();
            }
        } catch (IOException e) {
            // an interrupted transfer is reported as a cancel below
            broken = true;
        } finally {
            IOUtil.closeAll(is, fos);
        }

        // A short body also counts as cancelled: 3000 bytes written of 4096 expected goes to the
        // cancel path. With an unknown length of -1 no written count is less, so it completes.
        if (broken || task.totalBytesWritten < task.totalBytesExpectedToWrite) {
            JSONObject json = new JSONObject();
            try {
                json.put("errMsg", "下载任务取消");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            manager.handler.post(new CancelledRunnable(this, json));
        } else {
            manager.handler.post(new CompletedRunnable(this, response.code()));
        }
    }
}
