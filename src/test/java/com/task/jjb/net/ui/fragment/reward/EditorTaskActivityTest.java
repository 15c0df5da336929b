/*
 * Publishes a senior task, opens its detail as the owner and edits its steps in the editor screen
 * reached from the detail's foot button. The first edit deletes one step and saves; its result is
 * handed to the detail by hand, and the detail must reload to show the shorter list. A second edit
 * that leaves one step must be refused with a toast while the editor stays open.
 */
package com.task.jjb.net.ui.fragment.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.task.jjb.R;
import com.task.jjb.TestServer;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Editing one's own task from its detail: a valid edit is saved, fewer than two steps are refused. */
@RunWith(RobolectricTestRunner.class)
public class EditorTaskActivityTest {

    @Test
    public void editsTheStepsAndRefusesFewerThanTwo() throws Exception {
        String taskId = RewardTasks.publish("i9-editor", "编辑的任务");
        SubTaskInfoActivity detail = Robolectric.buildActivity(SubTaskInfoActivity.class,
                new Intent().putExtra("id", taskId).putExtra("status", 1)).setup().get();
        TextView button = detail.findViewById(R.id.task_foot);
        // The foot button reads 修改任务 only once the detail has loaded for the task's own publisher,
        // so the test waits for that text before clicking.
        TestServer.await(() -> "修改任务".equals(button.getText().toString()));
        ImageView stepImage = RewardTasks.rows(detail.findViewById(R.id.task_info_rv)).get(1).findViewById(R.id.item_type_icon);
        // Waits until the image in the second row is drawn, so the editor opens from a fully
        // loaded detail.
        TestServer.await(() -> stepImage.getDrawable() != null);

        EditorTaskActivity editor = openEditor(detail);
        RecyclerView steps = editor.findViewById(R.id.task_rv);
        assertEquals(Arrays.asList("图文说明", "收集截图", "收集其他信息"), RewardTasks.texts(steps, R.id.item_task_tv));
        // Deleting position 0 removes 图文说明 and leaves two steps, the least the save accepts.
        deleteStep(steps, 0);
        editor.findViewById(R.id.task_next).performClick();
        // The editor finishes only after the save has gone through, so this wait also orders the
        // toast check after it.
        TestServer.await(editor::isFinishing);
        assertEquals("修改任务成功", ShadowToast.getTextOfLatestToast());

        ShadowActivity.IntentForResult opened = shadowOf(detail).getNextStartedActivityForResult();
        // Robolectric does not carry results between activities by itself; the editor's result
        // code and intent are delivered to the detail as its activity result.
        shadowOf(detail).receiveResult(opened.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        RecyclerView shown = detail.findViewById(R.id.task_info_rv);
        // After the reload only the screenshot step has a title; the text step's explanation shows
        // in the third row.
        TestServer.await(() -> RewardTasks.texts(shown, R.id.item_type_title).equals(Arrays.asList("截图首页")));
        assertEquals("填写账号", ((TextView) RewardTasks.rows(shown).get(2).findViewById(R.id.item_type_text)).getText().toString());

        EditorTaskActivity second = openEditor(detail);
        RecyclerView left = second.findViewById(R.id.task_rv);
        // The second editor lists the two saved steps; deleting position 1 leaves only 收集截图.
        deleteStep(left, 1);
        assertEquals(Arrays.asList("收集截图"), RewardTasks.texts(left, R.id.item_task_tv));
        second.findViewById(R.id.task_next).performClick();
        assertEquals("最少需要两个步骤", ShadowToast.getTextOfLatestToast());
        assertFalse(second.isFinishing());
    }

    /**
     * Peeks rather than takes the started intent, so it stays queued for the
     * getNextStartedActivityForResult call that later hands the result back; the editor is built
     * from that same intent and request code 101.
     */
    private static EditorTaskActivity openEditor(SubTaskInfoActivity detail) {
        detail.findViewById(R.id.task_foot).performClick();
        ShadowActivity.IntentForResult next = shadowOf(detail).peekNextStartedActivityForResult();
        assertEquals(EditorTaskActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(101, next.requestCode);
        return Robolectric.buildActivity(EditorTaskActivity.class, next.intent).setup().get();
    }

    /**
     * Taps the row's delete icon, then confirms on the dialog shown last, which must be the
     * confirmation that icon opened.
     */
    private static void deleteStep(RecyclerView steps, int position) {
        RewardTasks.rows(steps).get(position).findViewById(R.id.item_task_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_save).performClick();
    }
}
