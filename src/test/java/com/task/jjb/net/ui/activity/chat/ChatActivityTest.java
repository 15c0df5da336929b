/*
 * Sends a text from one user to another through the chat screen and checks both sides. The
 * sender's ChatActivity shows it in the sent layout and clears the input. After the chat login
 * switches to the peer, MessageList shows a conversation row naming the sender, and its click
 * opens ChatActivity with the message in the from layout. Both users get a chat account first, and
 * every login idles the main looper so callbacks run before the test goes on.
 */
package com.task.jjb.net.ui.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.task.jjb.R;
import com.task.jjb.TestServer;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.options.RegisterOptionalUserInfo;
import cn.jpush.im.api.BasicCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    @Test
    public void sentTextShowsAsSentAndReachesThePeerAsFrom() {
        String me = TestServer.signIn("wx-i17-chat-me").getUserInfo().getId();
        String peer = TestServer.signIn("wx-i17-chat-peer").getUserInfo().getId();
        // The peer is set up before the sender, so the sender's login is the active one when the
        // chat opens.
        chatAccount(peer);
        chatAccount(me);

        // mTargetId names the other party of the conversation.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("mTargetId", peer)).setup().get();
        RecyclerView list = chat.findViewById(R.id.base_rv);
        // The conversation starts with no messages shown.
        assertEquals(0, list.getChildCount());
        ((EditText) chat.findViewById(R.id.chat_input)).setText("你好");
        chat.findViewById(R.id.chat_send).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getChildCount());
        assertEquals("你好", ((TextView) list.getChildAt(0).findViewById(R.id.chat_send_msg)).getText().toString());
        // A sent message's row has no from-message view at all, so findViewById returns null.
        assertNull(list.getChildAt(0).findViewById(R.id.chat_from_msg));
        assertEquals("", ((EditText) chat.findViewById(R.id.chat_input)).getText().toString());

        // Logging in as the peer changes whose side MessageList and the next ChatActivity show.
        login(peer);
        MessageList conversations = Robolectric.buildActivity(MessageList.class).setup().get();
        RecyclerView rows = conversations.findViewById(R.id.base_rv);
        // The conversation row names the other party by chat user name, which here is the app's
        // user id.
        assertEquals(me, ((TextView) rows.getChildAt(0).findViewById(R.id.item_msg_user)).getText().toString());
        assertEquals("你好", ((TextView) rows.getChildAt(0).findViewById(R.id.item_msg_msg)).getText().toString());
        rows.getChildAt(0).performClick();
        Intent open = shadowOf(conversations).getNextStartedActivity();
        assertEquals(me, open.getStringExtra("mTargetId"));

        ChatActivity peerChat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        RecyclerView received = peerChat.findViewById(R.id.base_rv);
        assertEquals("你好", ((TextView) received.getChildAt(0).findViewById(R.id.chat_from_msg)).getText().toString());
        assertNull(received.getChildAt(0).findViewById(R.id.chat_send_msg));
    }

    /** The chat account LoginActivity's JMLogin makes for a signed-in user: registered, then logged in. */
    private static void chatAccount(String userName) {
        // The register callback is empty: its response code is not checked, only the later login's
        // is.
        JMessageClient.register(userName, "123456", new RegisterOptionalUserInfo(), new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
            }
        });
        login(userName);
    }

    private static void login(String userName) {
        JMessageClient.login(userName, "123456", new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                // The login must answer with code 0; the assertion runs when the callback fires
                // during the idle below.
                assertEquals(0, responseCode);
            }
        });
        // Runs the posted callback on the main thread before returning.
        ShadowLooper.idleMainLooper();
    }
}
