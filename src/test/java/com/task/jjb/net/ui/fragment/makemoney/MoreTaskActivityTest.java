/*
 * Drives the more-tasks screen under Robolectric with a signed-in test user. Each entry is clicked
 * in turn, and the intent it started is taken from the shadow activity's queue, so every check
 * must follow its click in the same order. The third entry's intent is then used to build the ad
 * list, whose rows come from the test server. Last, the back entry must finish the screen.
 */
package com.task.jjb.net.ui.fragment.makemoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.component.dly.xzzq_ywsdk.YwSDK_WebActivity;
import com.task.jjb.R;
import com.task.jjb.TestServer;
import com.task.jjb.third_party.AdListActivity;
import com.xianwan.sdklibrary.helper.XWADPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The more-tasks screen: its three task walls and the back button. */
@RunWith(RobolectricTestRunner.class)
public class MoreTaskActivityTest {

    @Test
    public void entriesOpenTheTaskWallsAndTheAdList() {
        TestServer.signIn("i10-more");
        MoreTaskActivity more = Robolectric.setupActivity(MoreTaskActivity.class);

        // getNextStartedActivity removes the intent it returns, so each click is checked before
        // the next one; reading later would return an earlier intent first.
        more.findViewById(R.id.more_xw).performClick();
        Intent xw = shadowOf(more).getNextStartedActivity();
        assertEquals(XWADPage.class.getName(), xw.getComponent().getClassName());
        assertEquals("闲玩", xw.getStringExtra("title"));

        more.findViewById(R.id.more_yw).performClick();
        Intent yw = shadowOf(more).getNextStartedActivity();
        assertEquals(YwSDK_WebActivity.class.getName(), yw.getComponent().getClassName());
        // The YwSDK_WebActivity entry is started without any adId extra.
        assertNull(yw.getStringExtra("adId"));

        more.findViewById(R.id.more_xwx).performClick();
        Intent ads = shadowOf(more).getNextStartedActivity();
        assertEquals(AdListActivity.class.getName(), ads.getComponent().getClassName());
        // The intent the click produced is replayed into a fresh AdListActivity, so the list sees
        // exactly the extras the entry sent.
        AdListActivity list = Robolectric.buildActivity(AdListActivity.class, ads).setup().get();
        RecyclerView rows = list.findViewById(R.id.base_rv);
        // Rows load from the test server after setup, so the child count is handed to await as a
        // condition; exactly two rows are expected, in the order asserted below.
        TestServer.await(() -> rows.getChildCount() == 2);
        assertEquals("新手福利", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_describe)).getText().toString());
        assertEquals("邀请有奖", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_describe)).getText().toString());

        more.findViewById(R.id.more_back).performClick();
        assertTrue(more.isFinishing());
    }
}
