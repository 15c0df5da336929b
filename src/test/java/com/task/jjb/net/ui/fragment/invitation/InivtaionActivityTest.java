/*
 * Drives the invite screen against the test server with one bound friend. It checks the invite
 * code and the counts, then opens the share board twice and the money entry once, and checks what
 * each one copies or starts. Invites does the sign-ins and the binding before the screen is built.
 */
package com.task.jjb.net.ui.fragment.invitation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.task.jjb.App;
import com.task.jjb.R;
import com.task.jjb.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The invite screen: the user's invite code and invitation counts, the share board's link and poster entries. */
@RunWith(RobolectricTestRunner.class)
public class InivtaionActivityTest {

    @Test
    public void showsCodeAndCountsCopiesTheLinkAndOpensThePoster() {
        // The first signIn returns the code the friend binds. Invites.invite signs each friend in,
        // so signing in again makes the inviting user current before the screen loads.
        String code = Invites.signIn("i13-invite");
        Invites.invite(code, "i13-invite-friend");
        Invites.signIn("i13-invite");
        InivtaionActivity invite = Robolectric.buildActivity(InivtaionActivity.class).setup().get();

        assertEquals("我的邀请码：" + code + "  ", text(invite, R.id.invite_my_code));
        // The counts come from the server after setup, so the test waits on the total before
        // reading the others. With one friend, every count reads 1 and both money fields read
        // 1.00.
        TestServer.await(() -> "1".equals(text(invite, R.id.invite_total_num)));
        assertEquals("1", text(invite, R.id.invite_today_num));
        assertEquals("1.00", text(invite, R.id.invite_today_money));
        assertEquals("1.00", text(invite, R.id.invite_total_money));

        invite.findViewById(R.id.invite_btn).performClick();
        // Item index 3 of the share board's list is the link entry, which puts the stored download
        // link on the clipboard.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(3); // 链接
        ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        // Both sides read the same "download" value from SharedPreferences, so the check holds for
        // whatever link signIn stored.
        assertEquals(App.Companion.getSP().getString("download", ""), clipboard.getText().toString());
        assertEquals("推广链接复制成功", ShadowToast.getTextOfLatestToast());

        invite.findViewById(R.id.invite_btn).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2); // 海报
        assertEquals(ShareImageActivity.class.getName(), shadowOf(invite).getNextStartedActivity().getComponent().getClassName());

        invite.findViewById(R.id.invite_money_btn).performClick();
        Intent detail = shadowOf(invite).getNextStartedActivity();
        assertEquals(InivteDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen is started with the type extra "2".
        assertEquals("2", detail.getStringExtra("type"));
    }

    private static String text(InivtaionActivity invite, int id) {
        return ((TextView) invite.findViewById(id)).getText().toString();
    }
}
