/*
 * Exposes upload start and abort to the JavaScript side under the names in the annotation. Both
 * calls go to one UploadTaskManager bound to this module's context, handler and app config. create
 * parses the JSON arguments into a ResourceUtil and queues it, and the caller's callback is
 * answered when the upload ends or is rejected. abort cancels by task id and replies with success
 * at once.
 */
package com.galrenex.leto.game.base.api.net;

import android.content.Context;

import com.galrenex.leto.game.base.api.AbsModule;
import com.galrenex.leto.game.base.api.LetoApi;
import com.galrenex.leto.game.base.interfaces.IApiCallback;
import com.galrenex.leto.game.base.trace.LetoTrace;

import org.json.JSONObject;

@LetoApi(names = {"UploadTask_create",
        "UploadTask_abort"})
public final class UploadTaskModule extends AbsModule {
    UploadTaskManager uploadManager;

    public UploadTaskModule(Context context) {
        super(context);

        uploadManager = new UploadTaskManager();
        uploadManager.setContext(context);
        uploadManager.setHandler(HANDLER);
        uploadManager.setAppConfig(_appConfig);
    }


    public final void abort(String eventName, String args, IApiCallback callback) {
        // If the args fail to parse or lack taskId, the id stays 0 and cancel looks for a task
        // with id 0.
        int taskId = 0;
        try {
            JSONObject data = new JSONObject(args);
            taskId = data.optInt("taskId");
        } catch (Exception e) {
            LetoTrace.w("JsApi", "UploadTask_abort parse params exception: " + e.getMessage());
        }

        uploadManager.cancel(taskId);

        // Success is reported whether or not a task with that id existed.
        callback.onResult(packageResultData(eventName, 0, null));
    }

    public final void create(String eventName, String args, IApiCallback callback) {
        int taskId = 0;
        String url = "";
        String name = "";
        String filePath = null;
        JSONObject header = null;
        JSONObject formData = null;
        try {
            JSONObject data = new JSONObject(args);
            url = data.optString("url");
            name = data.optString("name");
            header = data.optJSONObject("header");
            formData = data.optJSONObject("formData");
            // optString gives an empty string for a missing key, and a failed parse leaves null;
            // startPending rejects both as a missing file path.
            filePath = data.optString("filePath");
            taskId = data.optInt("taskId");
        } catch (Exception e) {
            LetoTrace.w("Page", "uploadFile parse params exception: " + e.getMessage());
        }

        ResourceUtil task = new ResourceUtil();
        task.taskId = taskId;
        task.url = url;
        task.name = name;
        task.filePath = filePath;
        task.header = header;
        task.formData = formData;
        task.callback = callback;

        // The callback is not answered here; the manager answers it when the task finishes or is
        // rejected.
        uploadManager.addTask(task);
    }

    @Override
    public final void onDestroy() {
        HANDLER.removeCallbacksAndMessages(this);
        uploadManager = null;
    }
}
