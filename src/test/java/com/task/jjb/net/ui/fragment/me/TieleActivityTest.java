/*
 * Opens TieleActivity without any sign-in and checks that its list lays out eleven rows, the first
 * of which holds an item_task_title view.
 */
package com.task.jjb.net.ui.fragment.me;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.task.jjb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TieleActivityTest {

    @Test
    public void listsItsElevenRewardRows() {
        TieleActivity screen = Robolectric.setupActivity(TieleActivity.class);
        RecyclerView list = screen.findViewById(R.id.task_info_rv);
        // getChildCount counts only laid-out rows, so all eleven must fit on the test's screen at
        // once.
        assertEquals(11, list.getChildCount());
        assertEquals(R.id.item_task_title, list.getChildAt(0).findViewById(R.id.item_task_title).getId());
    }
}
