/*
 * Checks that RedPackageActivity lists the account's single seeded red packet with its title and
 * amount. It also checks that the list container is shown instead of the empty background.
 */
package com.task.jjb.net.ui.activity.red_package;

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
public class RedPackageActivityTest {

    @Test
    public void listShowsTheSeedRedPackets() {
        TestServer.signIn("i12-red-list");
        RedPackageActivity screen = Robolectric.buildActivity(RedPackageActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.base_rv);
        // The packet list loads from the server, so rows are counted only after the first one
        // appears.
        TestServer.await(() -> list.getChildCount() > 0);
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("新人红包", ((TextView) row.findViewById(R.id.item_rp_title)).getText().toString());
        // The amount text carries a leading plus sign and two decimal places.
        assertEquals("+0.30元", ((TextView) row.findViewById(R.id.item_rp_money)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.base_sr).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.base_bg).getVisibility());
    }
}
