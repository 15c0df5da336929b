// Stand-in for JMessage's JMessageClient: no chat server exists on this host, so accounts and conversations live in this process's memory and callbacks are answered on the main looper.
package cn.jpush.im.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.options.RegisterOptionalUserInfo;
import cn.jpush.im.api.BasicCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JMessageClient {
    public static final int USER_NOT_EXIST = 801003;
    public static final int WRONG_PASSWORD = 801004;
    public static final int USER_EXISTS = 898001;
    public static final int NOT_LOGGED_IN = 871300;

    private static final Map<String, String> passwords = new HashMap<>();
    private static final Map<String, List<Conversation>> conversations = new HashMap<>();
    private static String me;

    /**
     * This does nothing here, while JMessage's init sets up its chat SDK.
     */
    public static void init(Context context) {
    }

    /**
     * The info argument is ignored here, while JMessage stores these optional profile fields on
     * the new account.
     */
    public static void register(String userName, String password, RegisterOptionalUserInfo info, BasicCallback callback) {
        if (passwords.containsKey(userName)) {
            answer(callback, USER_EXISTS, "user exists");
            return;
        }
        passwords.put(userName, password);
        conversations.put(userName, new ArrayList<>());
        answer(callback, 0, "Success");
    }

    public static void login(String userName, String password, BasicCallback callback) {
        String known = passwords.get(userName);
        if (known == null) {
            answer(callback, USER_NOT_EXIST, "user not exist");
        } else if (!known.equals(password)) {
            answer(callback, WRONG_PASSWORD, "invalid password");
        } else {
            me = userName;
            answer(callback, 0, "Success");
        }
    }

    /** The logged-in user, or null before a successful login. */
    public static UserInfo getMyInfo() {
        return me == null ? null : new UserInfo(me);
    }

    /** The logged-in user's conversations (empty before login). */
    public static List<Conversation> getConversationList() {
        List<Conversation> mine = me == null ? null : conversations.get(me);
        return mine == null ? new ArrayList<>() : new ArrayList<>(mine);
    }

    /**
     * Sends a text from the logged-in user to targetId: it becomes the latest message of the sender's
     * conversation with the target (as sent) and of the target's conversation with the sender (as received).
     */
    public static void sendSingleTextMessage(String targetId, String text, BasicCallback callback) {
        if (me == null) {
            answer(callback, NOT_LOGGED_IN, "user not login");
        } else if (!passwords.containsKey(targetId)) {
            answer(callback, USER_NOT_EXIST, "user not exist");
        } else {
            putLatest(me, new Conversation(targetId, text, true));
            putLatest(targetId, new Conversation(me, text, false));
            answer(callback, 0, "Success");
        }
    }

    private static void putLatest(String owner, Conversation conversation) {
        List<Conversation> list = conversations.get(owner);
        list.removeIf(c -> c.getTargetId().equals(conversation.getTargetId()));
        list.add(0, conversation);
    }

    private static void answer(BasicCallback callback, int code, String message) {
        new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(code, message));
    }
}
