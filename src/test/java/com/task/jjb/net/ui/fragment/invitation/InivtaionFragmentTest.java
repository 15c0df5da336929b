/*
 * Hosts the invitation tab in a bare FragmentActivity, placed in android.R.id.content as an
 * activity would hold it. It checks that the wechat share board copies the stored download link
 * and that each of four entries starts its screen. assertOpens also builds each started screen so
 * that its own startup runs. Last, it hands the tab a cancelled result with no data.
 */
package com.task.jjb.net.ui.fragment.invitation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.task.jjb.App;
import com.task.jjb.R;
import com.task.jjb.net.ui.activity.qrcode.MyQrCode;
import com.task.jjb.net.ui.fragment.invitation.record.InvitationRecord;
import com.task.jjb.net.ui.fragment.invitation.report.InvitationReport;
import com.task.jjb.net.ui.fragment.invitation.talent.InvitationTalent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The invitation tab: copying the invite link from its share board, and its entries to the other invite screens. */
@RunWith(RobolectricTestRunner.class)
public class InivtaionFragmentTest {

    @Test
    public void copiesTheInviteLinkAndOpensItsEntries() {
        // Signing in first stores the invite data and the download link that the copy step is
        // compared against.
        Invites.signIn("i13-tab");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        InivtaionFragment tab = new InivtaionFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commit();
        // The commit is only queued on the main looper; idling it runs the transaction so the
        // tab's views exist before findViewById.
        ShadowLooper.idleMainLooper();

        assertEquals("微信邀请直接绑定下线", ((TextView) host.findViewById(R.id.invitation_inviteCode)).getText().toString());
        host.findViewById(R.id.invitation_share_wechat).performClick();
        // Item index 3 of the board is the copy-link entry, the same index the invite screen uses.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(3); // 复制推广链接
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(App.Companion.getSP().getString("download", ""), clipboard.getText().toString());
        assertEquals("推广链接复制成功", ShadowToast.getTextOfLatestToast());

        assertOpens(host, R.id.invitation_report, InvitationReport.class);
        assertOpens(host, R.id.invitation_record, InvitationRecord.class);
        assertOpens(host, R.id.invitation_talent, InvitationTalent.class);
        assertOpens(host, R.id.invitation_qrcode, MyQrCode.class);

        // back from a share target that hands back no result, as when the user cancels
        tab.onActivityResult(10103, Activity.RESULT_CANCELED, null);
    }

    /** The entry starts the screen, and the screen starts. */
    private static void assertOpens(FragmentActivity host, int entry, Class<? extends Activity> screen) {
        // getNextStartedActivity takes the earliest start not yet read, so each entry's check
        // reads the start its own click made, as long as no earlier start is left unread.
        host.findViewById(entry).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Building the started screen with the intent it was given runs create, start and resume,
        // so a screen that fails during startup fails this test.
        Robolectric.buildActivity(screen, next).setup();
    }
}
