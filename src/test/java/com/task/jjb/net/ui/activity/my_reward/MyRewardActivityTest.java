/*
 * Publishes a task through RewardTasks, opens MyRewardActivity and takes the single row through a
 * suspend-and-resume round trip. It then checks the row's audit and edit buttons. The suspend
 * button's label flips after each server response, so each click is followed by a wait for the new
 * label before the next click.
 */
package com.task.jjb.net.ui.activity.my_reward;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.task.jjb.R;
import com.task.jjb.TestServer;
import com.task.jjb.net.ui.activity.audit_rewar.AuditAwardActivity;
import com.task.jjb.net.ui.fragment.reward.RewardTasks;
import com.task.jjb.net.ui.fragment.reward.SubTaskInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My published tasks: the list, suspending and resuming a task, and its audit and edit entries. */
@RunWith(RobolectricTestRunner.class)
public class MyRewardActivityTest {

    @Test
    public void listsMyTaskAndSuspendsAndResumesIt() throws Exception {
        // The returned id is the value the audit intent must carry later.
        String taskId = RewardTasks.publish("i9-mine", "我发布的任务");
        MyRewardActivity screen = Robolectric.setupActivity(MyRewardActivity.class);
        assertEquals("审核已通过", ((TextView) screen.findViewById(R.id.base_title)).getText().toString());
        RecyclerView list = screen.findViewById(R.id.my_reward_rv);
        // The wait is for exactly one row, because the text helper and the clicks below all read
        // row 0.
        TestServer.await(() -> RewardTasks.rows(list).size() == 1);
        assertEquals("任务名称：我发布的任务", text(list, R.id.item_audit_reward_title));
        assertEquals("赏金2.00元", text(list, R.id.item_reward_money));
        assertEquals("共10个名额  已完成0人", text(list, R.id.item_reward_time));
        assertEquals("暂停", text(list, R.id.item_audit_reward_suspended));

        RewardTasks.rows(list).get(0).findViewById(R.id.item_audit_reward_suspended).performClick();
        // The wait covers the server round trip, and the toast is checked only after it.
        TestServer.await(() -> "开启".equals(text(list, R.id.item_audit_reward_suspended)));
        assertEquals("状态已变更", ShadowToast.getTextOfLatestToast());
        RewardTasks.rows(list).get(0).findViewById(R.id.item_audit_reward_suspended).performClick();
        TestServer.await(() -> "暂停".equals(text(list, R.id.item_audit_reward_suspended)));

        // The audit and edit buttons come from the same row view, and each click is read back as
        // the next started intent.
        View row = RewardTasks.rows(list).get(0);
        row.findViewById(R.id.item_audit_reward_manage).performClick();
        Intent audit = shadowOf(screen).getNextStartedActivity();
        assertEquals(AuditAwardActivity.class.getName(), audit.getComponent().getClassName());
        assertEquals(taskId, audit.getStringExtra("id"));
        row.findViewById(R.id.item_audit_reward_change).performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(SubTaskInfoActivity.class.getName(), edit.getComponent().getClassName());
        // The edit intent must carry status 1. The default of 0 passed here would show up if the
        // extra were missing.
        assertEquals(1, edit.getIntExtra("status", 0));
    }

    /**
     * Reads a text view from the first row, so callers rely on the list holding exactly one task.
     */
    private static String text(RecyclerView list, int id) {
        return ((TextView) RewardTasks.rows(list).get(0).findViewById(id)).getText().toString();
    }
}
