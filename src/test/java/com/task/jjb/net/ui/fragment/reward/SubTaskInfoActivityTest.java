/*
 * Drives the task detail screen as a participant. It waits for the foot button's text to change as
 * server answers arrive, fills step inputs found by their explanation text, feeds a picked image
 * back as the picker's result and submits. The first test follows a seed task into the joined
 * list; the second publishes a task with two text steps and reads the submitted content back from
 * the server. Seed task ids come from the app's own list call, not from fixed values.
 */
package com.task.jjb.net.ui.fragment.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.task.jjb.App;
import com.task.jjb.R;
import com.task.jjb.TestServer;
import com.task.jjb.net.ui.activity.reward.WaitRewardActivity;
import com.task.jjb.net.ui.fragment.reward.bean.TaskBean;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Task detail: joining a seed task, then submitting it with its screenshot and text; it shows in the joined list. */
@RunWith(RobolectricTestRunner.class)
public class SubTaskInfoActivityTest {

    @Test
    public void joinsThenSubmitsWithScreenshotAndText() throws Exception {
        TestServer.signIn("i9-doer");
        // With read storage granted in advance, the camera tap goes straight to the pick intent
        // read below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        SubTaskInfoActivity screen = Robolectric.buildActivity(SubTaskInfoActivity.class,
                new Intent().putExtra("id", seedTaskId("下载体验应用"))).setup().get();
        TextView button = screen.findViewById(R.id.task_foot);
        // 领取任务 shows once the detail has loaded for a user who has not joined yet.
        TestServer.await(() -> "领取任务".equals(button.getText().toString()));
        assertEquals("下载体验应用", ((TextView) screen.findViewById(R.id.task_title)).getText().toString());

        button.performClick();
        TestServer.await(() -> "提交任务".equals(button.getText().toString()));
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());

        RecyclerView steps = screen.findViewById(R.id.task_info_rv);
        button.performClick();
        // An empty submit is refused step by step: the toast names the first unmet step, first the
        // text input of step 2, then after it is filled the screenshot of step 3.
        assertEquals("请填写第2步的信息", ShadowToast.getTextOfLatestToast());
        ((EditText) RewardTasks.row(steps, R.id.item_type_text, "用手机号注册").findViewById(R.id.item_type_input)).setText("13800000000");
        button.performClick();
        assertEquals("请上传第3步的截图", ShadowToast.getTextOfLatestToast());

        ImageView camera = RewardTasks.row(steps, R.id.item_type_title, "截图个人页上传").findViewById(R.id.item_type_camera);
        // The old drawable is kept so that the picked image loading in can be detected by
        // identity.
        Drawable before = camera.getDrawable();
        camera.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The result carries a file URI to the small JPEG that RewardTasks.jpeg writes to the
        // cache directory.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(RewardTasks.jpeg())));
        TestServer.await(() -> camera.getDrawable() != before);

        button.performClick();
        // The screen finishes only after the submit succeeds, so the toast is read after that.
        TestServer.await(screen::isFinishing);
        assertEquals("提交成功，等待审核", ShadowToast.getTextOfLatestToast());

        // Status 2 opens the joined list on the tab whose view is checked as selected.
        WaitRewardActivity joined = Robolectric.buildActivity(WaitRewardActivity.class,
                new Intent().putExtra("status", 2)).setup().get();
        assertTrue(joined.findViewById(R.id.fragment_order_confirm).isSelected());
        RecyclerView list = joined.findViewById(R.id.activity_wait_reward_rv);
        TestServer.await(() -> RewardTasks.row(list, R.id.item_reward_title, "下载体验应用") != null);
        // The list shows the seed task's reward as 3.00.
        assertEquals("3.00", ((TextView) RewardTasks.row(list, R.id.item_reward_title, "下载体验应用")
                .findViewById(R.id.item_reward_money)).getText().toString());
    }

    @Test
    public void twoTextStepsEachSubmitTheirOwnText() throws Exception {
        // Two text steps, of types 5 and 6, that each take their own input.
        String id = RewardTasks.publish("i33-texts", "i33 两项信息", "[{\"step_type\":5,\"step_explain\":\"填写手机号\",\"step_img\":\"\",\"is_upload_img\":0},"
                + "{\"step_type\":6,\"step_explain\":\"填写昵称\",\"step_img\":\"\",\"is_upload_img\":0}]");
        // The detail is then opened as a different user from the publisher, who can join the task.
        TestServer.signIn("i33-texts-doer");
        SubTaskInfoActivity screen = Robolectric.buildActivity(SubTaskInfoActivity.class, new Intent().putExtra("id", id)).setup().get();
        TextView button = screen.findViewById(R.id.task_foot);
        TestServer.await(() -> "领取任务".equals(button.getText().toString()));
        button.performClick();
        TestServer.await(() -> "提交任务".equals(button.getText().toString()));

        RecyclerView steps = screen.findViewById(R.id.task_info_rv);
        ((EditText) RewardTasks.row(steps, R.id.item_type_text, "填写手机号").findViewById(R.id.item_type_input)).setText("13800000000");
        ((EditText) RewardTasks.row(steps, R.id.item_type_text, "填写昵称").findViewById(R.id.item_type_input)).setText("小明");
        button.performClick();
        TestServer.await(screen::isFinishing);
        Map<String, String> form = new HashMap<>();
        form.put("id", id);
        // The server stores the two inputs in step order, joined by a comma; the detail is read
        // with the doer still signed in.
        assertEquals("13800000000,小明", App.Companion.getInstance().getTaskDetail(form).blockingFirst().getData()
                .getJoinTaskDetail().getSubmitContent());
    }

    /** The id of a seed task, as the simple hall lists it. */
    private static String seedTaskId(String title) {
        // Only the first page of type 1, with -1 for is_rec and price, is searched, so the seed
        // title must be on it.
        Map<String, String> form = new HashMap<>();
        form.put("type", "1");
        form.put("pageno", "1");
        form.put("is_rec", "-1");
        form.put("price", "-1");
        for (TaskBean.Datas task : App.Companion.getInstance().getTaskList(form).blockingFirst().getData().getList()) {
            if (task.getTitle().equals(title)) return task.getId();
        }
        // Fails with the title when no task on that page matches.
        throw new AssertionError("no seed task " + title);
    }
}
