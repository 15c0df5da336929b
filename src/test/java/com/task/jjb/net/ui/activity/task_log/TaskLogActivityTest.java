/*
 * Checks TaskLogActivity first for a user with no tasks, where the empty note is shown and the
 * list hidden. It then checks a user whose submitted task was passed by its owner. The setup
 * switches accounts with TestServer.signIn: the owner publishes, the doer submits, the owner
 * passes the submission in pass, and the doer signs in again so the screen loads the doer's log.
 */
package com.task.jjb.net.ui.activity.task_log;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.task.jjb.App;
import com.task.jjb.R;
import com.task.jjb.TestServer;
import com.task.jjb.net.entity.AuditRewardBean;
import com.task.jjb.net.ui.fragment.reward.RewardTasks;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The day task log: empty for a new user, and a passed task's reward under today. */
@RunWith(RobolectricTestRunner.class)
public class TaskLogActivityTest {

    @Test
    public void showsTodaysRewardOrTheEmptyNote() throws Exception {
        TestServer.signIn("i9-log-new");
        TaskLogActivity empty = Robolectric.setupActivity(TaskLogActivity.class);
        View note = empty.findViewById(R.id.base_bg);
        // The empty note appears only after the server reply, so the test waits on its visibility.
        TestServer.await(() -> note.getVisibility() == View.VISIBLE);
        assertEquals("你还没有做过任务", ((TextView) note).getText().toString());
        assertEquals(View.GONE, empty.findViewById(R.id.base_sr).getVisibility());

        String taskId = RewardTasks.publish("i9-log-owner", "记录里的任务");
        RewardTasks.submit("i9-log-doer", taskId, "", "账号");
        // The owner signs in right before pass and the doer right after it, so the log below is
        // loaded for the doer.
        TestServer.signIn("i9-log-owner");
        pass(taskId);
        TestServer.signIn("i9-log-doer");

        TaskLogActivity log = Robolectric.setupActivity(TaskLogActivity.class);
        RecyclerView days = log.findViewById(R.id.base_rv);
        TestServer.await(() -> RewardTasks.rows(days).size() == 1);
        View today = RewardTasks.rows(days).get(0);
        // The day header must be today's ISO date, and the total must equal the reward of the
        // single passed task.
        assertEquals(LocalDate.now().toString(), ((TextView) today.findViewById(R.id.task_log_date)).getText().toString());
        assertEquals("赚了2.00元", ((TextView) today.findViewById(R.id.task_log_total)).getText().toString());
        // Each day row holds its own nested list, and entry 0 is the passed task's reward.
        View entry = ((RecyclerView) today.findViewById(R.id.task_log_rv)).getChildAt(0);
        assertEquals("任务奖励-记录里的任务", ((TextView) entry.findViewById(R.id.task_log_title)).getText().toString());
        assertEquals("+2.00元", ((TextView) entry.findViewById(R.id.task_log_money)).getText().toString());
        assertEquals(View.GONE, log.findViewById(R.id.base_bg).getVisibility());
    }

    /** The owner passes every waiting submission to the task through the app's audit calls. */
    private static void pass(String taskId) {
        Map<String, String> form = new HashMap<>();
        // Only the first page of this query is read, so any submissions on later pages are left
        // untouched.
        form.put("pageno", "1");
        form.put("status", "1");
        form.put("task_id", taskId);
        for (AuditRewardBean.DataBean row : App.Companion.getInstance().getAuditAwardList(form).blockingFirst().getData().getList()) {
            Map<String, String> decision = new HashMap<>();
            // Each decision sends the submission's id with status 1 and an empty reason.
            // commitTask is blocked on, so each decision completes before the next one is sent.
            decision.put("id", String.valueOf(row.getId()));
            decision.put("status", "1");
            decision.put("check_reason", "");
            App.Companion.getInstance().commitTask(decision).blockingFirst();
        }
    }
}
