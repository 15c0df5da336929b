/*
 * Checks PreviewTaskActivity in two ways. The first test adds a step of the task_type_6 type
 * through a TaskTypeOne editor on screen two, goes on to screen three and opens the preview with
 * task_btn. It then checks the head row and the added step, which carries an item_type_input view.
 * The second test builds the preview straight from a bean with one link step and, with activity
 * checking on, checks that pressing its button starts nothing when no app handles the link.
 */
package com.task.jjb.net.ui.fragment.me.task.release.task_type;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.task.jjb.R;
import com.task.jjb.TestServer;
import com.task.jjb.net.ui.fragment.me.task.release.ReleaseTaskThreeActivity;
import com.task.jjb.net.ui.fragment.me.task.release.ReleaseTaskTwoActivity;
import com.task.jjb.net.ui.fragment.me.task.release.bean.ReleaseTaskInfoBean;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The preview of a task being released, with a step made in the step editor. */
@RunWith(RobolectricTestRunner.class)
public class PreviewTaskActivityTest {

    @Test
    public void stepAddedThroughTheEditorShowsInThePreview() {
        TestServer.signIn("i11-preview");
        Intent fromFirstStep = new Intent().putExtra("title", "i11 注册应用").putExtra("desc", "注册账号").putExtra("join_explain", "下载后注册")
                .putExtra("cycle", "2").putExtra("end_time", "").putExtra("category_id", 1);
        ReleaseTaskTwoActivity two = Robolectric.buildActivity(ReleaseTaskTwoActivity.class, fromFirstStep).setup().get();
        ((RecyclerView) two.findViewById(R.id.task_rv)).getChildAt(2).findViewById(R.id.item_task_icon).performClick();
        // The add icon at child 2 started the editor for result; that request intent builds the
        // editor.
        ShadowActivity.IntentForResult request = shadowOf(two).getNextStartedActivityForResult();
        TaskTypeOne editor = Robolectric.buildActivity(TaskTypeOne.class, request.intent).setup().get();
        editor.findViewById(R.id.task_type_6).performClick();
        ((TextView) editor.findViewById(R.id.task_type_explain)).setText("填写注册昵称");
        editor.findViewById(R.id.task_type_save).performClick();
        // Hands the editor's result back to screen two under the original request.
        shadowOf(two).receiveResult(request.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        two.findViewById(R.id.task_next).performClick();

        ReleaseTaskThreeActivity three = Robolectric.buildActivity(ReleaseTaskThreeActivity.class,
                shadowOf(two).getNextStartedActivity()).setup().get();
        ((TextView) three.findViewById(R.id.task_num)).setText("10");
        ((TextView) three.findViewById(R.id.task_price)).setText("1");
        // task_btn opens the preview; its started intent builds PreviewTaskActivity below.
        three.findViewById(R.id.task_btn).performClick();

        PreviewTaskActivity preview = Robolectric.buildActivity(PreviewTaskActivity.class,
                shadowOf(three).getNextStartedActivity()).setup().get();
        RecyclerView rows = preview.findViewById(R.id.task_info_rv);
        assertEquals(4, rows.getChildCount()); // the task's head and its three steps
        assertEquals("i11 注册应用", text(rows.getChildAt(0), R.id.task_title));
        // The head shows the places left, here all 10 typed on screen three.
        assertEquals("剩余10个名额", text(rows.getChildAt(0), R.id.task_middle));
        // Row 3 is the added step, after the two default steps in rows 1 and 2.
        assertEquals("填写注册昵称", text(rows.getChildAt(3), R.id.item_type_text));
        assertNotNull(rows.getChildAt(3).findViewById(R.id.item_type_input));
    }

    @Test
    public void linkStepNoAppOpensLeavesThePreviewOpen() {
        // With activity checking on, starting an intent no activity resolves throws
        // ActivityNotFoundException, so this test passes only if the click handles that case
        // without starting anything.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ReleaseTaskInfoBean bean = new ReleaseTaskInfoBean(1, 0, "i33 访问网址", "简介", "说明", "2", "", "20", "", "10", "",
                Collections.singletonList(new ReleaseTaskInfoBean.StepParams(2, "访问网址", "example.org/app", 0)));
        PreviewTaskActivity preview = Robolectric.buildActivity(PreviewTaskActivity.class,
                new Intent().putExtra("bean", bean)).setup().get();
        RecyclerView rows = preview.findViewById(R.id.task_info_rv);
        // Row 1 is the only step, after the head row; its link has no scheme.
        rows.getChildAt(1).findViewById(R.id.item_type_btn).performClick();
        assertNull(shadowOf(preview).getNextStartedActivity());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
