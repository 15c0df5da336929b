/*
 * Queues HTTP requests and runs at most three at a time through OkHttp. A task stays in the list
 * from addTask until removeTask. Entries below nextIndex have been started, and activeCount counts
 * those that hold a call. Every finished, failed or cancelled task goes through removeTask, which
 * cancels its call, frees its slot, starts the next pending task and posts a done notice.
 * startPending builds each request: GET data becomes query parameters, a JSON content type becomes
 * a raw body, and any other content type becomes a form body.
 */
package com.galrenex.leto.game.base.api.net;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import com.galrenex.leto.game.base.api.AbsModule;
import com.galrenex.leto.game.base.utils.OkHttpUtil;
import com.galrenex.leto.game.base.utils.StringUtil;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public final class RequestTaskManager {
    /**
     * Tasks in arrival order; started ones sit before nextIndex and pending ones from it on.
     */
    private List<RequestTask> queue = new ArrayList<>();
    /**
     * Index of the next task to start; removeTask moves it down when an earlier entry is removed,
     * so it keeps pointing at the same pending task.
     */
    private int nextIndex = 0;
    /**
     * Number of started requests, held at three or fewer by startPending.
     */
    private int activeCount = 0;

    /**
     * Held weakly so a queued notice does not keep the activity alive; RequestDoneNotifier returns
     * early once the reference is empty.
     */
    WeakReference<Context> contextRef;
    /**
     * Thread on which results and done notices run; with none set, they are not posted.
     */
    Handler handler;

    public final void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * The lock is reentrant, so startPending, and any removeTask it calls, can take it again
     * inside this block.
     */
    public final void addTask(RequestTask task) {
        synchronized (this) {
            queue.add(task);
            startPending();
        }
    }

    public final void cancel(int taskId) {
        removeTask(taskId);
    }

    /**
     * Example: with tasks [A,B,C,D] and nextIndex 3, removing B at index 1 leaves [A,C,D] and
     * nextIndex 2, which still points at D.
     */
    final void removeTask(int taskId) {
        synchronized (this) {

            int size = queue.size();

            RequestTask task;
            for (int i = 0; i < size; i++) {
                task = queue.get(i);

                // Because of the break below, only the first task with this id is removed; a later
                // duplicate stays.
                if (task.taskId == taskId) {
                    queue.remove(i);

                    if (nextIndex > i) {
                        --nextIndex;
                    }

                    // Only a task with a call counts as active, so cancelling it frees one of the
                    // three slots; a pending task has no call and leaves activeCount unchanged.
                    if (task.call != null) {
                        task.call.cancel();
                        --activeCount;
                    }

                    // Refilling the freed slot here means each completion or cancel starts the
                    // next pending request.
                    startPending();

                    //通知js层任务已完成
                    JSONObject data = new JSONObject();
                    try {
                        data.put("taskId", taskId);
                    } catch (Exception e) {
                    }

                    if (handler != null) {
                        handler.post(new RequestDoneNotifier(this, data));
                    }
                    break;
                }
            }
        }
    }

    private void startPending() {
        synchronized (this) {
            // 最多同时执行3个请求
            while (activeCount < 3) {
                if (nextIndex >= queue.size()) {
                    break;
                }

                RequestTask task = queue.get(nextIndex);
                // Lower-cased once and passed to RequestCallback, which checks its prefix to
                // choose a text or base64 body.
                String dataType = task.dataType.toLowerCase();

                if (TextUtils.isEmpty(task.url)) {//地址为空，直接返回失败
                    task.callback.onResult(AbsModule.packageResultData("request", 1, null));
                    // Removal shifts the next task into this index, so continue retries the same
                    // index without advancing nextIndex.
                    removeTask(task.taskId);
                    continue;
                } else {

                    if (TextUtils.isEmpty(task.method)) {
                        // The GET check below is case-sensitive, so a method of "get" takes the
                        // non-GET path.
                        task.method = "GET";
                    }

                    try {
                        String contentType = "application/json";
                        // Only the lowercase key "content-type" is read; with no header object,
                        // the content type is JSON.
                        if (task.header != null)
                            contentType = task.header.optString("content-type", "application/json");

                        // Unless options.dontUrlDecode is true, form values that look URL-encoded
                        // are decoded first, because FormBody encodes them again.
                        boolean dontUrlDecode = false;
                        if (task.options != null) {
                            dontUrlDecode = task.options.optBoolean("dontUrlDecode", false);
                        }
                        // The header JSON becomes the request headers as given, including
                        // content-type.
                        Headers headers = Headers.of(OkHttpUtil.parseJsonToMap(task.header));

                        Request.Builder requestBuilder = new Request.Builder()
                                .headers(headers);

                        if ("GET".equals(task.method)) {
                            // Only a JSON object becomes query parameters; for example,
                            // {"a":"1","b":"2"} appends a=1 and b=2 to the url.
                            if (task.data instanceof JSONObject) {
                                // HttpUrl.parse returns null for a url it cannot parse, and the
                                // resulting exception reaches the catch below as a status-1
                                // failure.
                                HttpUrl.Builder urlBuilder = HttpUrl.parse(task.url).newBuilder();
                                Map<String, String> param = OkHttpUtil.parseJsonToMap((JSONObject) task.data);

                                for (Map.Entry<String, String> entry : param.entrySet()) {
                                    urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                                }
                                requestBuilder.url(urlBuilder.build()).get();
                            } else {
                                // Any other data, such as a string, is not sent with a GET.
                                requestBuilder.url(task.url).get();
                            }
                        } else {//非 GET 方法
                            // Exact match: a type with a suffix such as "; charset=utf-8" goes to
                            // the form branch instead.
                            if (contentType.equals("application/json")) {
                                String jsonData = "";
                                // With base64 set, the data is decoded and read as UTF-8;
                                // otherwise its toString is sent, and null data sends an empty
                                // body.
                                if (task.base64) {
                                    byte[] data = Base64.decode(task.data.toString(), Base64.DEFAULT);
                                    try {
                                        jsonData = new String(data, "utf-8");
                                    } catch (UnsupportedEncodingException e) {
                                    }
                                } else {
                                    jsonData = task.data == null ? "" : task.data.toString();
                                }

                                // This body is always sent with POST, whatever non-GET method was
                                // asked for.
                                requestBuilder.url(task.url).post(RequestBody.create(MediaType.parse(contentType), jsonData));
                            } else {//其他数据类型
                                JSONObject postData;//请求的参数

                                if (task.data instanceof JSONObject) {//JSON格式数据
                                    postData = (JSONObject) task.data;
                                } else {//其他
                                    if (task.base64) {
                                        byte[] data = Base64.decode(task.data.toString(), Base64.DEFAULT);
                                        String temp = "";
                                        try {
                                            temp = new String(data, "utf-8");
                                        } catch (UnsupportedEncodingException e) {
                                        }
                                        postData = new JSONObject();
                                        // A string starting with [ or { is kept whole as a single
                                        // key with an empty value.
                                        if (temp.startsWith("[") || temp.startsWith("{")) {
                                            postData.put(temp, "");
                                        } else {
                                            // Example: "a=1&b=x=y&c" gives a=1 and b=x=y, and c is
                                            // skipped because nothing follows its key; an empty
                                            // string gives no fields.
                                            String[] split = temp.split("&");
                                            if (split != null && split.length > 0) {
                                                for (String s : split) {
                                                    String[] keyValue = s.split("=");
                                                    if (keyValue.length > 0) {
                                                        if (s.length() < keyValue[0].length() + 1) {
                                                            continue;
                                                        }
                                                        String value = s.substring(keyValue[0].length() + 1);
                                                        postData.put(keyValue[0], value);
                                                    }
                                                }
                                            } else {
                                                postData.put(temp, "");
                                            }
                                        }
                                    } else {
                                        // Same parsing as the base64 branch, applied to the data's
                                        // text; null data yields an empty form.
                                        String data = task.data == null ? "" : task.data.toString();
                                        postData = new JSONObject();
                                        if (data.startsWith("[") || data.startsWith("{")) {
                                            postData.put(data, "");
                                        } else {
                                            String[] split = data.split("&");
                                            if (split != null && split.length > 0) {
                                                for (String s : split) {
                                                    String[] keyValue = s.split("=");
                                                    if (keyValue.length > 0) {
                                                        if (s.length() < keyValue[0].length() + 1)
                                                            continue;
                                                        String value = s.substring(keyValue[0].length() + 1);
                                                        postData.put(keyValue[0], value);
                                                    }
                                                }
                                            } else {
                                                postData.put(data, "");
                                            }
                                        }
                                    }
                                }

                                FormBody.Builder formBuilder = new FormBody.Builder();

                                // A JSONObject keeps only the last value for a repeated key, so
                                // "a=1&a=2" sends a=2.
                                Iterator<String> itr = postData.keys();
                                while (itr.hasNext()) {
                                    String key = itr.next();
                                    String value = postData.optString(key);
                                    if (!dontUrlDecode) {//必须做urlDecode
                                        // A malformed percent escape makes URLDecoder throw, which
                                        // fails the whole task in the catch below.
                                        if (StringUtil.maybeURLEncoded(value)) {
                                            value = URLDecoder.decode(value, "utf-8");
                                        }
                                    }
                                    formBuilder.add(key, value);
                                }

                                // Unlike the JSON branch, the form branch keeps the requested
                                // method.
                                requestBuilder.url(task.url).method(task.method, formBuilder.build());
                            }
                        }
                        // The returned call is stored so removeTask can cancel it and count the
                        // task as active.
                        task.call = OkHttpUtil.enqueue(requestBuilder.build(), new RequestCallback(this, task, dataType));
                    } catch (Exception e) {
                        task.callback.onResult(AbsModule.packageResultData("request", 1, null));
                        removeTask(task.taskId);
                        continue;
                    }
                }

                // Reached only for a started task, so the two counters always move together.
                ++activeCount;
                ++nextIndex;
            }
        }
    }

    /**
     * Resets the queue and counters without cancelling running calls or answering any callbacks.
     */
    public final void clear() {
        synchronized (this) {

            if (queue != null) {
                queue.clear();
            }
            nextIndex = 0;
            activeCount = 0;
        }
    }

}
