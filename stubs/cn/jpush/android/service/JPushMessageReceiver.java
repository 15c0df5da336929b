// Stand-in for JPush's JPushMessageReceiver: declare a subclass in the manifest for ACTION_ALIAS_RESULT to hear alias answers.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_ALIAS_RESULT = "cn.jpush.android.intent.ALIAS_RESULT";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only alias answers are dispatched, unlike JPush's receiver, which also dispatches
        // messages and notifications.
        if (ACTION_ALIAS_RESULT.equals(intent.getAction())) {
            onAliasOperatorResult(context, new JPushMessage(intent.getIntExtra("sequence", 0),
                    intent.getStringExtra("alias"), intent.getIntExtra("errorCode", 0)));
        }
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
    }
}
