/*
 * Seeds one record of each kind for a fresh user: a top-up, a withdrawal to the bound account, and
 * spending on a published task. It then checks that each of PaymentDetailsActivity's three tabs
 * lists exactly its matching record. assertRow finds the tab's list through the visible child of
 * payment_fl, waits for that list to fill, and reads its single row.
 */
package com.task.jjb.net.ui.activity.payment_details;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.task.jjb.App;
import com.task.jjb.R;
import com.task.jjb.TestServer;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** 收支明细: the withdrawal (微信红包), income and spending tabs each list their records of getWithdrawList2. */
@RunWith(RobolectricTestRunner.class)
public class PaymentDetailsActivityTest {

    @Test
    public void theThreeTabsListTheirRecords() {
        String token = TestServer.signIn("i15-payments").getToken();
        int id = TestServer.get().userId(token);
        // The user's server id is looked up from the token and credited 20.00, which later appears
        // as the single income record.
        TestServer.get().addMoney(id, "20.00");
        App.Companion.getTestInstance().bindAlipay(form("account", "i15@example.com", "real_name", "李四")).blockingFirst();
        // The withdrawal passes the token explicitly. Its listed amount, 1.00, is checked in the
        // first tab.
        App.Companion.getInstance().doApplyWithdraw(token, form("withdraw_id", "2", "withdraw_type", "2")).blockingFirst();
        App.Companion.getInstance().createTask(form("title", "关注公众号", "price", "2.00", "task_num", "1", "cycle", "1", "end_time", "3"))
                .blockingFirst();

        PaymentDetailsActivity screen = Robolectric.buildActivity(PaymentDetailsActivity.class).setup().get();
        assertRow(screen, "提现到支付宝", "1.00元");
        assertEquals("微信红包", ((TextView) screen.findViewById(R.id.payment_left)).getText().toString());
        screen.findViewById(R.id.payment_mid).performClick();
        assertRow(screen, "充值", "20.00元");
        screen.findViewById(R.id.payment_right).performClick();
        assertRow(screen, "发布任务-关注公众号", "2.00元");
        // Returning to the first tab checks that switching back shows the withdrawal list again.
        screen.findViewById(R.id.payment_left).performClick();
        assertRow(screen, "提现到支付宝", "1.00元");
    }

    /** The shown tab lists exactly one row with this title and amount. */
    private static void assertRow(PaymentDetailsActivity screen, String title, String money) {
        ShadowLooper.idleMainLooper();
        // A one-element array lets the lambda store the list it found, because locals captured by
        // a lambda must be effectively final.
        RecyclerView[] list = new RecyclerView[1];
        // The condition fails while no tab child is visible or while the visible list is still
        // empty.
        TestServer.await(() -> (list[0] = shownList(screen)) != null && list[0].getChildCount() > 0);
        assertEquals(1, list[0].getChildCount());
        View row = list[0].getChildAt(0);
        assertEquals(title, ((TextView) row.findViewById(R.id.item_payment_title)).getText().toString());
        assertEquals(money, ((TextView) row.findViewById(R.id.item_payment_money)).getText().toString());
    }

    private static RecyclerView shownList(PaymentDetailsActivity screen) {
        ViewGroup tabs = screen.findViewById(R.id.payment_fl);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // Returns the list inside the first visible child of payment_fl. The method returns
            // null when no child is visible yet.
            if (tabs.getChildAt(i).getVisibility() == View.VISIBLE) return tabs.getChildAt(i).findViewById(R.id.base_rv);
        }
        return null;
    }

    private static Map<String, String> form(String... pairs) {
        Map<String, String> form = new HashMap<>();
        // Arguments are read as key, value pairs. An odd number of arguments makes pairs[i + 1]
        // throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pairs.length; i += 2) form.put(pairs[i], pairs[i + 1]);
        return form;
    }
}
