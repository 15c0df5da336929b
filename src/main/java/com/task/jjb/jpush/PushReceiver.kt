/*
 * Only the message-received action is relayed, and it goes out as a local broadcast, so it reaches
 * receivers in this process only. Every other action gets only the superclass handling. Alias
 * results are logged and not acted on.
 */
package com.task.jjb.jpush

import android.content.Context
import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import cn.jpush.android.api.JPushInterface
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.service.JPushMessageReceiver
import com.task.jjb.net.ui.activity.main.MainActivity
import com.task.jjb.net.utils.Logger

/**
 * 极光推送: hands a custom message on to MainActivity's receiver as MESSAGE_RECEIVED_ACTION, and
 * logs the answer to the alias set by TagAliasOperatorHelper.
 */
class PushReceiver : JPushMessageReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Keeps the superclass handling for every action; the branch below only adds to it.
        super.onReceive(context, intent)
        if (JPushInterface.ACTION_MESSAGE_RECEIVED == intent.action) {
            val msgIntent = Intent(MainActivity.MESSAGE_RECEIVED_ACTION)
            // Either extra may be null when the push carried none, and the relayed intent then
            // holds null.
            msgIntent.putExtra(MainActivity.KEY_MESSAGE, intent.getStringExtra(JPushInterface.EXTRA_MESSAGE))
            msgIntent.putExtra(MainActivity.KEY_EXTRAS, intent.getStringExtra(JPushInterface.EXTRA_EXTRA))
            LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent)
        }
    }

    override fun onAliasOperatorResult(context: Context, message: JPushMessage) {
        // sequence is the number passed to JPushInterface.setAlias, which ties this answer to its
        // request.
        Logger.e("jpush", "alias " + message.alias + " sequence " + message.sequence + " errorCode " + message.errorCode)
    }
}
