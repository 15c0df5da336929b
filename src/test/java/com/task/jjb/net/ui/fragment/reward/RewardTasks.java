package com.task.jjb.net.ui.fragment.reward;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.task.jjb.App;
import com.task.jjb.TestServer;
import com.task.jjb.net.network.ApiService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import org.robolectric.RuntimeEnvironment;

/** Test helper for the task tests: tasks published and submitted through the app's own calls, picked images, list rows. */
public final class RewardTasks {
    /**
     * Static helpers only.
     */
    private RewardTasks() {
    }

    /**
     * Signs in, credits the balance and publishes a senior task paid from it, with the steps 图文说明 (an uploaded
     * image), 收集截图 and 收集其他信息; returns its id.
     */
    public static String publish(String wxCode, String title) throws IOException {
        return publish(wxCode, title, null);
    }

    /** The same with these steps (the JSON list the release screens send), or with the three above for null. */
    public static String publish(String wxCode, String title, String steps) throws IOException {
        // Every publish signs in. The current user then stays the publisher until the next signIn.
        int userId = Integer.parseInt(TestServer.signIn(wxCode).getUserInfo().getId());
        // Adds 100.00 on each call. Publishing twice as one user adds to the balance rather than
        // resetting it.
        TestServer.get().addMoney(userId, "100.00");
        Map<String, String> form = new HashMap<>();
        form.put("category_id", "2");
        form.put("title", title);
        form.put("desc", "按步骤完成");
        form.put("join_explain", "提交截图和账号");
        form.put("cycle", "1");
        form.put("icon", "");
        form.put("price", "2.00");
        form.put("user_price", "1.50");
        form.put("task_num", "10");
        form.put("end_time", "7");
        // A ternary only evaluates the branch it picks, so an image is uploaded only when no steps
        // are given.
        form.put("step_params", steps != null ? steps : "[{\"step_type\":1,\"step_explain\":\"打开应用\",\"step_img\":\"" + uploadJpeg() + "\",\"is_upload_img\":0},"
                + "{\"step_type\":4,\"step_explain\":\"截图首页\",\"step_img\":\"\",\"is_upload_img\":1},"
                + "{\"step_type\":6,\"step_explain\":\"填写账号\",\"step_img\":\"\",\"is_upload_img\":0}]");
        return String.valueOf(api().createTask(form).blockingFirst().getData().getTaskId());
    }

    /** Signs in, joins the task and submits it with a picture path and text; returns the user id. */
    public static int submit(String wxCode, String taskId, String picture, String content) {
        int userId = Integer.parseInt(TestServer.signIn(wxCode).getUserInfo().getId());
        Map<String, String> form = new HashMap<>();
        form.put("task_id", taskId);
        // The same form is reused, so the submit also sends task_id. Joining must come first.
        api().joinTask(form).blockingFirst();
        form.put("submit_picture", picture);
        form.put("submit_content", content);
        api().submitTask(form).blockingFirst();
        return userId;
    }

    /** Uploads a small JPEG through the app's upload call; returns the path the server keeps it under. */
    public static String uploadJpeg() throws IOException {
        Map<String, RequestBody> parts = new HashMap<>();
        byte[] bytes = java.nio.file.Files.readAllBytes(jpeg().toPath());
        // Retrofit builds the part header as name="<key>", so this key puts filename="image.jpg"
        // into the Content-Disposition.
        parts.put("file\"; filename=\"image.jpg", RequestBody.create(MediaType.parse("image/jpeg"), bytes));
        // Keeps only the path of the returned URL, dropping scheme and host.
        return Uri.parse(api().uploadImages(parts).blockingFirst().getData().getUrl()).getPath();
    }

    /** A small JPEG on disk, as the picker hands back. */
    public static File jpeg() throws IOException {
        // An 8 by 8 red bitmap saved as JPEG at quality 90. Every call overwrites the same cache
        // file.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The rows a RecyclerView shows. */
    public static List<View> rows(RecyclerView list) {
        List<View> rows = new ArrayList<>();
        // Only the children laid out now are included, not every item of the adapter.
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    /** The texts of one view id over all rows. */
    public static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            TextView text = row.findViewById(id);
            // Rows without this view are skipped, so the indexes here can differ from those of
            // rows().
            if (text != null) texts.add(text.getText().toString());
        }
        return texts;
    }

    /** The row whose view id shows this text, or null. */
    public static View row(RecyclerView list, int id, String text) {
        for (View row : rows(list)) {
            TextView view = row.findViewById(id);
            // The first matching row wins.
            if (view != null && text.equals(view.getText().toString())) return row;
        }
        return null;
    }

    private static ApiService api() {
        return App.Companion.getInstance();
    }
}
