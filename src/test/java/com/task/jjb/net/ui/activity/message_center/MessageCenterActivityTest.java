/*
 * Checks the message center's three fixed entries and that tapping the task-notice entry opens
 * MessageTaskActivity, whose list is then filled from the server. Tapping the third entry only
 * shows a toast. The first entry starts an activity, and its captured intent is reused to build
 * the task list screen.
 */
package com.task.jjb.net.ui.activity.message_center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.task.jjb.R;
import com.task.jjb.TestServer;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest {

    @Test
    public void taskNoticeEntryOpensTheMessageList() {
        TestServer.signIn("wx-i17-center");
        MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        RecyclerView entries = center.findViewById(R.id.activity_message_center_rv);
        // The entries are laid out synchronously, so rows are counted without waiting, unlike the
        // task list below.
        assertEquals(3, entries.getChildCount());
        assertEquals("任务通知", text(entries.getChildAt(0), R.id.item_msg_title));
        assertEquals("通知: 敬请期待", text(entries.getChildAt(2), R.id.item_msg_desc));

        entries.getChildAt(2).findViewById(R.id.item_msg).performClick();
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
        entries.getChildAt(0).findViewById(R.id.item_msg).performClick();
        Intent next = shadowOf(center).getNextStartedActivity();
        assertEquals(MessageTaskActivity.class.getName(), next.getComponent().getClassName());

        // Building the next activity from the captured intent passes along any extras the center
        // put into it.
        MessageTaskActivity tasks = Robolectric.buildActivity(MessageTaskActivity.class, next).setup().get();
        RecyclerView list = tasks.findViewById(R.id.base_rv);
        TestServer.await(() -> list.getChildCount() > 0);
        assertEquals(3, list.getChildCount());
        assertEquals("任务通知", text(list.getChildAt(0), R.id.item_msg_title));
        assertEquals("新任务已上架，快去看看", text(list.getChildAt(0), R.id.item_msg_desc));
        String time = text(list.getChildAt(0), R.id.item_msg_time);
        // The first notice's time text must begin with today's ISO date. The assertion message
        // carries the actual text.
        assertTrue(time, time.startsWith(LocalDate.now().toString()));
        assertEquals("系统通知", text(list.getChildAt(2), R.id.item_msg_title));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
