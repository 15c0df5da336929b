/*
 * Holds the mutable state of one download: the request inputs set by DownloadModule, the running
 * Call set by DownloadManager, and the byte counts and progress updated by DownloadCallback.
 */
package com.galrenex.leto.game.base.api.net;

import com.galrenex.leto.game.base.interfaces.IApiCallback;

import okhttp3.Call;

import org.json.JSONObject;

public final class DownloadTask {
    public String url;
    public JSONObject header;
    public String filePath;
    public int taskId;
    public long progress;
    public long totalBytesExpectedToWrite;  // 预期文件总长度
    public long totalBytesWritten;     // 已经下载的文件长度
    public IApiCallback callback;
    public Call call;
}
