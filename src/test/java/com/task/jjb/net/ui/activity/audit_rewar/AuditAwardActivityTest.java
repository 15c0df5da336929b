/*
 * Runs the whole audit flow for one task against the local ApiServer. One user publishes the task,
 * and two others submit the same uploaded picture with different notes. The publisher then opens
 * AuditAwardActivity with status 1, passes one submission and refuses the other with a reason. The
 * test checks the server balance, the API's own audit list, and each tab of the screen; decide
 * drives the audit dialog and row finds a submission by its nickname text.
 */
package com.task.jjb.net.ui.activity.audit_rewar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.task.jjb.App;
import com.task.jjb.R;
import com.task.jjb.TestServer;
import com.task.jjb.net.ui.fragment.reward.RewardTasks;

import java.util.HashMap;
import java.util.Map;

import localserver.ApiServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Auditing the submissions to one's task: viewing and saving a screenshot, passing one, refusing another. */
@RunWith(RobolectricTestRunner.class)
public class AuditAwardActivityTest {

    @Test
    public void passesOneRefusesAnotherAndTheListsFollow() throws Exception {
        ApiServer server = TestServer.get();
        // Set before any screen is built, so the image property already names the local server
        // when the list loads its pictures.
        System.setProperty("jjb.image.url", server.url());
        String taskId = RewardTasks.publish("i9-auditor", "待审核的任务");
        String picture = RewardTasks.uploadJpeg();
        // submit returns the submitter's user id, which is used both in the nickname text and for
        // the balance check.
        int passed = RewardTasks.submit("i9-audit-a", taskId, picture, "账号a,备注a");
        int refused = RewardTasks.submit("i9-audit-b", taskId, picture, "账号b");
        // Signing in as the publisher last leaves that user's token in place for the screen.
        TestServer.signIn("i9-auditor");
        // Storage permission is granted up front so the long-press save goes ahead without a
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        AuditAwardActivity screen = Robolectric.buildActivity(AuditAwardActivity.class,
                new Intent().putExtra("id", taskId).putExtra("status", 1)).setup().get();
        RecyclerView list = screen.findViewById(R.id.audit_reward_rv);
        TestServer.await(() -> RewardTasks.rows(list).size() == 2);
        View first = row(list, "用户昵称：微信用户" + passed);
        // The comma-separated note is split onto separate lines, each ending in a newline.
        assertEquals("任务提示：账号a\n备注a\n", ((TextView) first.findViewById(R.id.item_reward_submit_content)).getText().toString());

        View image = ((RecyclerView) first.findViewById(R.id.item_audit_reward_rv)).getChildAt(0).findViewById(R.id.item_audit_img);
        // A tap opens the picture in a dialog; the long press afterwards saves it and reports
        // through a toast.
        image.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        image.performLongClick();
        TestServer.await(() -> "图片保存成功".equals(ShadowToast.getTextOfLatestToast()));

        decide(screen, first, R.id.dialog_success, "");
        // Passing pays the submitter, so the server balance must reach 2.00.
        TestServer.await(() -> "2.00".equals(server.balance(passed)));
        // Reloading the review tab leaves only the undecided submission.
        screen.findViewById(R.id.audit_award_review).performClick();
        TestServer.await(() -> RewardTasks.rows(list).size() == 1);
        decide(screen, row(list, "用户昵称：微信用户" + refused), R.id.dialog_pass, "截图不清楚");
        // The refusal is confirmed through the API rather than the screen, by waiting for one
        // entry under tab 3.
        TestServer.await(() -> decided(taskId, "3") == 1);

        screen.findViewById(R.id.audit_award_success).performClick();
        TestServer.await(() -> RewardTasks.row(list, R.id.item_reward_nickname, "用户昵称：微信用户" + passed) != null);
        assertEquals(1, RewardTasks.rows(list).size());
        // The bottom bar with the commit button is hidden on the passed tab.
        assertEquals(View.GONE, screen.findViewById(R.id.audit_award_bottom).getVisibility());
        screen.findViewById(R.id.audit_award_fail).performClick();
        // The refused row shows the reason typed into the dialog.
        TestServer.await(() -> RewardTasks.row(list, R.id.item_audit_reward_fail, "截图不清楚") != null);
        assertEquals("用户昵称：微信用户" + refused,
                ((TextView) RewardTasks.rows(list).get(0).findViewById(R.id.item_reward_nickname)).getText().toString());
    }

    /** How many submissions to the task the app's audit list shows under a tab (2 passed, 3 refused). */
    private static int decided(String taskId, String tab) {
        Map<String, String> form = new HashMap<>();
        form.put("pageno", "1");
        form.put("status", tab);
        form.put("task_id", taskId);
        // blockingFirst waits for the first answer of the app's own API call, so the count comes
        // from the server as the signed-in user sees it.
        return App.Companion.getInstance().getAuditAwardList(form).blockingFirst().getData().getList().size();
    }

    /** Selects the row, opens the audit dialog and presses pass (dialog_success) or refuse (dialog_pass). */
    private static void decide(AuditAwardActivity screen, View row, int button, String reason) {
        // Selecting the row before pressing commit picks which submission the dialog decides.
        row.findViewById(R.id.item_audit_reward_select).performClick();
        screen.findViewById(R.id.audit_award_commit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText(reason);
        dialog.findViewById(button).performClick();
    }

    private static View row(RecyclerView list, String nickname) {
        View row = RewardTasks.row(list, R.id.item_reward_nickname, nickname);
        // Fails naming the missing nickname rather than handing null on to findViewById.
        if (row == null) throw new AssertionError("no row " + nickname);
        return row;
    }
}
