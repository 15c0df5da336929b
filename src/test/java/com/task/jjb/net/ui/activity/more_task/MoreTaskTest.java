/*
 * Checks each button on the more-tasks screen. button5 opens AdListActivity, button3 and button4
 * both open the SDK's task-page web activity, and the back button finishes the screen. Each click
 * is followed by reading the next started intent, so the order of clicks must match the order of
 * assertions.
 */
package com.task.jjb.net.ui.activity.more_task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.drabevia.sdk.mduisdk.WechatTaskWebViewActivity;
import com.task.jjb.R;
import com.task.jjb.TestServer;
import com.task.jjb.third_party.AdListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 更多任务: the ad list and the task page SDK's two task lists. */
@RunWith(RobolectricTestRunner.class)
public class MoreTaskTest {

    @Test
    public void buttonsOpenTheAdListAndTheTaskPages() {
        TestServer.signIn("i10-more-task");
        MoreTask more = Robolectric.setupActivity(MoreTask.class);
        assertEquals("更多任务", ((TextView) more.findViewById(R.id.base_title)).getText().toString());

        more.findViewById(R.id.button5).performClick();
        assertEquals(AdListActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
        // Both task-list buttons target the same activity class. Only the component is checked
        // here, not any extras that might tell the two lists apart.
        more.findViewById(R.id.button3).performClick();
        assertEquals(WechatTaskWebViewActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
        more.findViewById(R.id.button4).performClick();
        assertEquals(WechatTaskWebViewActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());

        more.findViewById(R.id.base_back).performClick();
        assertTrue(more.isFinishing());
    }
}
