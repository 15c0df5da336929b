// Stand-in for JPush's JPushInterface: no push service exists on this host; the registration id is made and kept on this device, and alias calls are answered by a broadcast to the app's JPushMessageReceiver.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.jpush.android.service.JPushMessageReceiver;

import java.util.UUID;

public class JPushInterface {
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static final String PREFS = "jpush_local";

    /**
     * The flag is ignored here, while JPush uses it to switch its SDK debug logging.
     */
    public static void setDebugMode(boolean debug) {
    }

    /**
     * This does nothing here, while JPush's init starts its push service and registration.
     */
    public static void init(Context context) {
    }

    /** A random id made on first use and kept in this app's preferences. */
    public static String getRegistrationID(Context context) {
        SharedPreferences sp = prefs(context);
        String id = sp.getString("registration_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("registration_id", id).apply();
        }
        return id;
    }

    /** An empty alias is refused with error code 1; otherwise it is kept and answered with code 0. */
    public static void setAlias(Context context, int sequence, String alias) {
        if (alias == null || alias.isEmpty()) {
            answer(context, sequence, alias, 1);
            return;
        }
        prefs(context).edit().putString("alias", alias).apply();
        answer(context, sequence, alias, 0);
    }

    public static void deleteAlias(Context context, int sequence) {
        prefs(context).edit().remove("alias").apply();
        answer(context, sequence, null, 0);
    }

    public static void getAlias(Context context, int sequence) {
        answer(context, sequence, prefs(context).getString("alias", null), 0);
    }

    private static void answer(Context context, int sequence, String alias, int errorCode) {
        Intent result = new Intent(JPushMessageReceiver.ACTION_ALIAS_RESULT)
                .setPackage(context.getPackageName())
                .putExtra("sequence", sequence)
                .putExtra("alias", alias)
                .putExtra("errorCode", errorCode);
        context.sendBroadcast(result);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
