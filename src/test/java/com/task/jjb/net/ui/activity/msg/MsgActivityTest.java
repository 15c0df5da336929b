/*
 * Checks that MsgActivity lists the signed-in user's three messages in a fixed title order. It
 * also checks that the empty background gives way to the refresh layout once rows exist.
 */
package com.task.jjb.net.ui.activity.msg;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.task.jjb.R;
import com.task.jjb.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MsgActivityTest {

    @Test
    public void showsTheUsersMessagesNewestFirst() {
        TestServer.signIn("wx-i17-msg");
        MsgActivity msg = Robolectric.buildActivity(MsgActivity.class).setup().get();
        RecyclerView list = msg.findViewById(R.id.base_rv);
        // Rows arrive asynchronously from the server, so they are counted only after the list has
        // any children.
        TestServer.await(() -> list.getChildCount() > 0);
        assertEquals(3, list.getChildCount());
        assertEquals("任务通知", title(list, 0));
        assertEquals("活动通知", title(list, 1));
        assertEquals("系统通知", title(list, 2));
        // With rows present, the empty-state view base_bg must be gone and the list container
        // base_sr visible.
        assertEquals(View.GONE, msg.findViewById(R.id.base_bg).getVisibility());
        assertEquals(View.VISIBLE, msg.findViewById(R.id.base_sr).getVisibility());
    }

    private static String title(RecyclerView list, int index) {
        return ((TextView) list.getChildAt(index).findViewById(R.id.item_msg_title)).getText().toString();
    }
}
