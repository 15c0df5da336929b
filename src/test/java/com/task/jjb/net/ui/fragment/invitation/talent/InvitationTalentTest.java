/*
 * Signs in, opens the talent screen, taps apply and waits for the server's success toast.
 */
package com.task.jjb.net.ui.fragment.invitation.talent;

import static org.junit.Assert.assertEquals;

import com.task.jjb.R;
import com.task.jjb.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Applying to become an invitation talent. */
@RunWith(RobolectricTestRunner.class)
public class InvitationTalentTest {

    @Test
    public void applyingReachesTheServer() {
        TestServer.signIn("i13-talent");
        InvitationTalent talent = Robolectric.buildActivity(InvitationTalent.class).setup().get();

        talent.findViewById(R.id.talent_btn).performClick();
        // The toast appears only after the request's reply, so the test waits instead of asserting
        // right after the click.
        TestServer.await(() -> "申请成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
