/*
 * Exposes DownloadTask_create and DownloadTask_abort to the game. Create turns the JSON parameters
 * into a DownloadTask queued on a DownloadManager, and abort cancels one by id. The manager is
 * wired to this module's context, shared handler and app config, and posts its results and events
 * through that handler rather than from create itself.
 */
package com.galrenex.leto.game.base.api.net;

import android.content.Context;

import com.galrenex.leto.game.base.api.AbsModule;
import com.galrenex.leto.game.base.api.LetoApi;
import com.galrenex.leto.game.base.interfaces.IApiCallback;
import com.galrenex.leto.game.base.trace.LetoTrace;

import org.json.JSONObject;

@LetoApi(names = {
        "DownloadTask_create",
        "DownloadTask_abort"
})
public final class DownloadModule extends AbsModule {
    DownloadManager downloadManager;

    public DownloadModule(Context context) {
        super(context);
        downloadManager = new DownloadManager();
        downloadManager.setContext(context);
        downloadManager.setHandler(HANDLER);
        downloadManager.setAppConfig(_appConfig);
    }

    @Override
    public final void onDestroy() {
        // Clears pending handler messages and callbacks whose token is this module.
        HANDLER.removeCallbacksAndMessages(this);
        downloadManager = null;
    }

    public final void abort(String eventName, String jsonParams, IApiCallback callback) {
        int taskId = 0;
        try {
            JSONObject args = new JSONObject(jsonParams);
            taskId = args.optInt("taskId");

        } catch (Exception e) {
            LetoTrace.w("JsApi", "DownloadTask_abort parse params exception: " + e.getMessage());
        }

        downloadManager.cancelTask(taskId);
        // Replies 0 whether or not a task with that id existed; a parse failure leaves taskId at
        // 0.
        callback.onResult(packageResultData(eventName, 0, null));
    }

    public final void create(String eventName, String jsonParams, IApiCallback callback) {
        String rawUrl = "";
        int taskId = 0;
        JSONObject header = null;
        String filePath = null;

        try {
            JSONObject args = new JSONObject(jsonParams);
            rawUrl = args.optString("url");
            header = args.optJSONObject("header");
            // optString gives an empty string when filePath is absent, and the manager then
            // replaces it with a temp name generated from the url's extension.
            filePath = args.optString("filePath");
            taskId = args.optInt("taskId");
        } catch (Exception e) {
            LetoTrace.w("Page", "downloadFile parse params exception: " + e.getMessage());
        }

        DownloadTask task = new DownloadTask();
        task.taskId = taskId;
        task.url = rawUrl;
        task.filePath = filePath;
        task.header = header;
        task.callback = callback;
        downloadManager.addTask(task);
    }

}
