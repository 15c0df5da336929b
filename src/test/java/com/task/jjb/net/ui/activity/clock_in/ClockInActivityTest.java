/*
 * Tests the daily check-in screen, ClockInActivity. Clocking in once turns the sign button off,
 * moves the two day counters and lights the red packet. Taking the packet pays 0.50 into the
 * user's balance on the local ApiServer, only once. A second test opens and closes the rule dialog
 * from the title bar.
 */
package com.task.jjb.net.ui.activity.clock_in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.task.jjb.R;
import com.task.jjb.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import localserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ClockInActivityTest {

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void clockingInGrantsItsRedPacketOnce() {
        ApiServer server = TestServer.get();
        int user = Integer.parseInt(TestServer.signIn("i12-clock-red").getUserInfo().getId());
        ClockInActivity screen = Robolectric.buildActivity(ClockInActivity.class).setup().get();
        TextView sign = screen.findViewById(R.id.activity_clock_sign);
        // The sign button turns selected once the screen's status has loaded, which is the cue to
        // start.
        TestServer.await(sign::isSelected);
        assertEquals("0", ((TextView) screen.findViewById(R.id.activity_clock_signed_day)).getText().toString());
        assertFalse(screen.findViewById(R.id.activity_clock_red_pocket).isSelected());
        // Before clocking in, the done counter reads 0 and the other counter reads 3.
        assertEquals("3", ((TextView) screen.findViewById(R.id.activity_clock_sign_day)).getText().toString());

        sign.performClick();
        TestServer.await(() -> screen.findViewById(R.id.activity_clock_red_pocket).isSelected());
        assertEquals("今日打卡成功!", text(ShadowDialog.getLatestDialog(), R.id.dialog_title));
        assertFalse(sign.isSelected());
        // Signing is off for the rest of the day: neither selected nor clickable.
        assertFalse(sign.isClickable());
        assertEquals("1", ((TextView) screen.findViewById(R.id.activity_clock_signed_day)).getText().toString());
        // After one check-in the done counter rises from 0 to 1 and the other falls from 3 to 2.
        assertEquals("2", ((TextView) screen.findViewById(R.id.activity_clock_sign_day)).getText().toString());
        // Only the first step of the progress row is selected after day one.
        assertTrue(screen.findViewById(R.id.activity_clock_left).isSelected());
        assertFalse(screen.findViewById(R.id.activity_clock_mid).isSelected());

        screen.findViewById(R.id.activity_clock_red_pocket).performClick();
        Dialog red = ShadowDialog.getLatestDialog();
        assertEquals("0.50", text(red, R.id.dialog_money));
        // The packet deselects once the claim is answered; the balance is then read from the
        // server.
        TestServer.await(() -> !screen.findViewById(R.id.activity_clock_red_pocket).isSelected());
        assertEquals("0.50", server.balance(user));

        // once taken, the red packet is gone: a second tap opens nothing and pays nothing
        red.findViewById(R.id.dialog_sign_rule_close).performClick();
        screen.findViewById(R.id.activity_clock_red_pocket).performClick();
        // assertSame shows the second tap created no new dialog.
        assertSame(red, ShadowDialog.getLatestDialog());
        assertEquals("0.50", server.balance(user));
    }

    @Test
    public void ruleOpensItsDialog() {
        TestServer.signIn("i12-clock-rule");
        ClockInActivity screen = Robolectric.buildActivity(ClockInActivity.class).setup().get();
        // The rule opens from the title bar's right button.
        screen.findViewById(R.id.base_title_right).performClick();
        Dialog rule = ShadowDialog.getLatestDialog();
        assertTrue(rule.isShowing());
        rule.findViewById(R.id.dialog_sign_rule_close).performClick();
        assertFalse(rule.isShowing());
    }
}
