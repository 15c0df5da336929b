/*
 * Opens the account details screen twice for one user. The first time comes before any money
 * moves: it expects the empty view base_bg and a hidden base_sr. The second comes after a
 * server-side top-up: it expects one row with the top-up title and a signed amount, and base_sr
 * visible.
 */
package com.task.jjb.net.ui.activity.account;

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

/** 账户明细: the lines of getAccountList, or the empty view while there are none. */
@RunWith(RobolectricTestRunner.class)
public class AccountDetailsActivityTest {

    @Test
    public void listsTheAccountLinesOrShowsTheEmptyView() {
        // The id string is parsed because the server's addMoney takes an int.
        int id = Integer.parseInt(TestServer.signIn("i15-account").getUserInfo().getId());
        AccountDetailsActivity empty = Robolectric.buildActivity(AccountDetailsActivity.class).setup().get();
        TestServer.await(() -> empty.findViewById(R.id.base_bg).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.base_sr).getVisibility());

        // A 3.00 top-up creates the single account line; the second screen is built afterwards so
        // its first load sees it.
        TestServer.get().addMoney(id, "3.00");
        AccountDetailsActivity screen = Robolectric.buildActivity(AccountDetailsActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.base_rv);
        TestServer.await(() -> list.getChildCount() > 0);
        assertEquals(1, list.getChildCount());
        assertEquals("充值", ((TextView) list.getChildAt(0).findViewById(R.id.item_payment_title)).getText().toString());
        // The row puts + before the amount the server stored and appends the 元 unit.
        assertEquals("+3.00元", ((TextView) list.getChildAt(0).findViewById(R.id.item_payment_money)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.base_sr).getVisibility());
    }
}
