/*
 * Checks the push setup after sign-in. Once MainActivity starts and the main looper runs, the
 * "jpush" log must hold the alias result for the signed-in user's id. A message-received broadcast
 * carrying a text and JSON extras must then be logged in full. Both checks read Robolectric's
 * ShadowLog rather than the UI.
 */
package com.task.jjb.jpush;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.task.jjb.TestServer;
import com.task.jjb.net.ui.activity.main.MainActivity;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    @Test
    public void aliasIsTheUserIdAndPushedMessagesReachMainActivity() {
        String id = TestServer.signIn("wx-i17-push").getUserInfo().getId();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs the queued main-thread work that produces the alias log line; without it the
        // line is not there yet.
        ShadowLooper.idleMainLooper();
        // The expected line takes the helper's current sequence, so it matches whatever sequence
        // the alias call used, and it requires errorCode 0.
        assertTrue(logged("alias " + id + " sequence " + TagAliasOperatorHelper.Companion.getSequence() + " errorCode 0"));

        // setPackage limits delivery of the broadcast to this app's package.
        main.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(main.getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, "审核通过").putExtra(JPushInterface.EXTRA_EXTRA, "{\"taskId\":3}"));
        ShadowLooper.idleMainLooper();
        assertTrue(logged("接受到的消息详情：message : 审核通过\nextras : {\"taskId\":3}\n"));
    }

    private static boolean logged(String line) {
        // Compares the whole message exactly, trailing newlines included, so a partial or
        // reformatted line does not count.
        return ShadowLog.getLogsForTag("jpush").stream().anyMatch(l -> l.msg.equals(line));
    }
}
