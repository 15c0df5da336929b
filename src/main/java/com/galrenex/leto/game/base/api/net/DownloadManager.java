package com.galrenex.leto.game.base.api.net;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.galrenex.leto.game.base.api.AbsModule;
import com.galrenex.leto.game.base.config.AppConfig;
import com.galrenex.leto.game.base.utils.FileUtil;
import com.galrenex.leto.game.base.utils.OkHttpUtil;
import com.galrenex.leto.game.base.utils.StorageUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;
import okhttp3.Request;

import org.json.JSONObject;

/**
 * Runs at most 3 downloads at once. Tasks stay in list order; indices below nextIndex have been
 * started, and those from nextIndex on are waiting.
 */
public final class DownloadManager {
    Context context;
    Handler handler;
    AppConfig appConfig;

    private List<DownloadTask> tasks = new ArrayList<>();
    private int nextIndex = 0;
    private int activeCount = 0;
    private String tempDir;


    /**
     * Set the context to start the task.
     *
     * @param context The using context.
     */
    public final void setContext(Context context) {
        this.context = context;
    }

    /**
     * Set the app config used to resolve the temporary paths.
     *
     * @param config The app config.
     */
    public final void setAppConfig(AppConfig config) {
        this.appConfig = config;
    }

    /**
     * Set the handler the callbacks are posted to.
     *
     * @param handler The handler.
     */
    public final void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Request to add a new download task.
     *
     * @param task The download task.
     */
    public final void addTask(DownloadTask task) {
        // Adding and starting happen under one lock, so two callers cannot both start the same
        // pending index.
        synchronized (this) {
            tasks.add(task);
            startPending();
        }
    }

    /**
     * Request to cancel specified task.
     *
     * @param taskId The task identity.
     */
    public final void cancelTask(int taskId) {
        removeTask(taskId);
    }

    /**
     * Remove the task from the list, cancel its running call and notify that it is done.
     *
     * @param taskId The task identity.
     */
    final void removeTask(int taskId) {
        // Removing an entry before nextIndex shifts the later entries down, so nextIndex is
        // decremented to keep pointing at the same waiting task.
        synchronized (this) {
            for (int i = 0, n = tasks.size(); i < n; ++i) {
                DownloadTask task = tasks.get(i);
                if (task.taskId == taskId) {
                    tasks.remove(i);

                    if (nextIndex > i) {
                        nextIndex--;
                    }

                    // Only a started task has a call, so only then does removing it free one of
                    // the 3 active slots.
                    if (task.call != null) {
                        task.call.cancel();

                        activeCount--;

                    }

                    // Fills a freed slot right away, before the done event is posted.
                    startPending();

                    JSONObject json = new JSONObject();
                    try {
                        json.put("taskId", taskId);
                    } catch (Exception e) {
                        // ignored.
                    }

                    handler.post(new TaskDoneRunnable(this, json));

                    break;
                }
            }
        }
    }

    private void startPending() {
        synchronized (this) {
            while (true) {
                // Stops at 3 active tasks or when nothing is waiting.
                if (activeCount >= 3 || nextIndex >= tasks.size()) {
                    return;
                }

                final DownloadTask pending = tasks.get(nextIndex);

                // The temp directory is resolved once and cached for later tasks.
                if (tempDir == null) {
                    tempDir = appConfig.getMiniAppTempPath(context);
                }

                // Rejects a task with no temp dir, no url, or a ".." segment in filePath. The
                // rejected task is removed without taking a slot; nextIndex then points at the next task.
                if (TextUtils.isEmpty(tempDir) || TextUtils.isEmpty(pending.url)
                        || hasParentSegment(pending.filePath)) {
                    pending.callback.onResult(AbsModule.packageResultData("downloadFile", 1, null));
                    removeTask(pending.taskId);
                    continue;
                } else {
                    if (!TextUtils.isEmpty(pending.filePath)) {
                        // Drops a query part, so "a.png?v=2" becomes "a.png".
                        int idx = pending.filePath.indexOf("?");
                        if (idx != -1) {
                            pending.filePath = pending.filePath.substring(0, idx);
                        }
                    }
                    if (TextUtils.isEmpty(pending.filePath)) {
                        pending.filePath = StorageUtil.generateTmpUrlWithExt(FileUtil.getExtension(pending.url));
                    }
                    final String tempPath = pending.filePath;
                    try {
                        Request.Builder builder = new Request.Builder();
                        Headers headers =  Headers.of(OkHttpUtil.parseJsonToMap(pending.header));
                        builder.headers(headers)
                                .url(pending.url);

                        pending.call = OkHttpUtil.downLoadFile(builder.build(), new DownloadCallback(this, pending, tempPath));
                    } catch (Exception e) {
                        pending.callback.onResult(AbsModule.packageResultData("downloadFile", 1, null));
                        removeTask(pending.taskId);
                        continue;
                    }
                }

                // Only a started task takes a slot.
                activeCount++;
                nextIndex++;
            }
        }
    }

    /**
     * Splits on both / and \, so "a\..\b" is caught as well as "a/../b".
     */
    private static boolean hasParentSegment(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        for (String segment : path.split("[/\\\\]")) {
            if ("..".equals(segment)) {
                return true;
            }
        }
        return false;
    }


}
