/*
 * Queues file uploads and runs at most three at a time, keeping the same counters as the request
 * manager. Entries below nextIndex are started, and activeCount counts those with a call.
 * removeTask cancels a task, frees its slot, starts the next one and posts a done notice. A task
 * missing a url, file path or name fails at once, and a file path is resolved to a real file
 * through the app config before posting.
 */
package com.galrenex.leto.game.base.api.net;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.galrenex.leto.game.base.api.AbsModule;
import com.galrenex.leto.game.base.config.AppConfig;
import com.galrenex.leto.game.base.listener.IProgressListener;
import com.galrenex.leto.game.base.utils.OkHttpUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class UploadTaskManager {
    private List<ResourceUtil> tasks = new ArrayList<>();
    /**
     * Every upload started here reports through this one listener.
     */
    private IProgressListener progressListener = new UploadProgressListener(this);
    private int nextIndex = 0;
    private int activeCount = 0;

    Handler handler;
    private AppConfig appConfig;
    /**
     * Held strongly, and also read by the progress listener and the done notifier.
     */
    Context context;

    public final void setContext(Context context) {
        this.context = context;
    }

    public final void setAppConfig(AppConfig appConfig) {
        this.appConfig = appConfig;
    }

    public final void setHandler(Handler handler) {
        this.handler = handler;
    }

    public final void addTask(ResourceUtil task) {
        synchronized (this) {
            tasks.add(task);
            startPending();
        }
    }

    public final void cancel(int taskId) {
        removeTask(taskId);
    }

    /**
     * Example: with [A,B,C] and nextIndex 2, removing A leaves [B,C] and nextIndex 1, which still
     * points at C.
     */
    final void removeTask(int taskId) {
        synchronized (this) {
            int size = tasks.size();

            ResourceUtil task;
            for (int i = 0; i < size; i++) {
                task = tasks.get(i);

                if (task.taskId == taskId) {
                    tasks.remove(i);

                    if (nextIndex > i) {
                        --nextIndex;
                    }

                    if (task.call != null) {
                        task.call.cancel();
                        --activeCount;
                    }

                    startPending();

                    //通知js层任务已完成
                    JSONObject data = new JSONObject();
                    try {
                        data.put("taskId", taskId);
                    } catch (Exception e) {
                    }

                    // Posted with no null check, so a handler must be set before any task is
                    // removed.
                    handler.post(new UploadDoneNotifier(this, data));
                    break;
                }
            }
        }
    }

    private void startPending() {
        synchronized (this) {
            // 最多同时执行3个上传
            while (activeCount < 3) {
                if (nextIndex >= tasks.size())
                    break;

                ResourceUtil task = tasks.get(nextIndex);
                // Each rejection below reports failure but leaves task.call null, which the
                // removal step after the chain relies on.
                if (TextUtils.isEmpty(task.url)) {
                    task.callback.onResult(AbsModule.packageResultData("uploadFile", 1, null));
                } else if (TextUtils.isEmpty(task.filePath)) {
                    task.callback.onResult(AbsModule.packageResultData("uploadFile", 1, null));
                } else if (TextUtils.isEmpty(task.name)) {
                    task.callback.onResult(AbsModule.packageResultData("uploadFile", 1, null));
                } else {
                    try {
                        // An exception from resolving the path or from postFile fails the task
                        // with status 1.
                        File file = appConfig.resolveRealFile(context, task.filePath);
                        task.call = OkHttpUtil.postFile(task.url, task.name, task.header, task.formData,
                                progressListener, new UploadCallback(this, task), file);
                    } catch (Exception e) {
                        task.callback.onResult(AbsModule.packageResultData("uploadFile", 1, null));
                    }
                }

                // A rejected task, or one that failed to start, is removed without taking a slot.
                if (task.call == null) {
                    removeTask(task.taskId);
                    continue;
                }
                ++activeCount;
                ++nextIndex;
            }
        }
    }

}
