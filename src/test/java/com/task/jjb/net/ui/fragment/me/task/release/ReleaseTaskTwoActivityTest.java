/*
 * Builds ReleaseTaskTwoActivity from the extras the first screen sends, removes one of the two
 * default steps through its icon and the confirm dialog, and checks that going on with a single
 * step is refused.
 */
package com.task.jjb.net.ui.fragment.me.task.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.task.jjb.R;
import com.task.jjb.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The step list of a task being released. */
@RunWith(RobolectricTestRunner.class)
public class ReleaseTaskTwoActivityTest {

    @Test
    public void refusesFewerThanTwoSteps() {
        TestServer.signIn("i11-release-two");
        Intent fromFirstStep = new Intent().putExtra("title", "标题").putExtra("desc", "简介").putExtra("join_explain", "说明")
                .putExtra("cycle", "1").putExtra("end_time", "").putExtra("category_id", 1);
        ReleaseTaskTwoActivity two = Robolectric.buildActivity(ReleaseTaskTwoActivity.class, fromFirstStep).setup().get();
        RecyclerView steps = two.findViewById(R.id.task_rv);
        // The icon on a step row removes that step once the dialog's dialog_save confirms it.
        steps.getChildAt(0).findViewById(R.id.item_task_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_save).performClick();
        assertEquals(2, steps.getChildCount()); // one step and the add button

        // Next with one step shows the toast and starts nothing.
        two.findViewById(R.id.task_next).performClick();
        assertEquals("最少需要两个步骤", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(two).getNextStartedActivity());
    }
}
