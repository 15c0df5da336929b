package com.task.jjb.jpush

import android.content.Context

import cn.jpush.android.api.JPushInterface

/**
 * 极光别名: sends alias operations to JPush; each call carries its own sequence number, which
 * the answer (JPushMessageReceiver.onAliasOperatorResult) carries back.
 */
class TagAliasOperatorHelper private constructor() {

    /**
     * One operation: action ACTION_SET with isAliasAction sets alias as this device's alias.
     */
    class TagAliasBean {
        var action: Int = 0
        var alias: String? = null
        var isAliasAction: Boolean = false
    }

    fun handleAction(context: Context, sequence: Int, tagAliasBean: TagAliasBean) {
        // Any other action, or a bean not marked as an alias action, makes no call.
        if (tagAliasBean.isAliasAction && tagAliasBean.action == ACTION_SET) {
            JPushInterface.setAlias(context, sequence, tagAliasBean.alias)
        }
    }

    companion object {
        const val ACTION_SET = 2

        /** The last sequence number used; a caller counts it up for each operation. */
        var sequence = 1

        /**
         * Created once with the companion; getInstance always returns this same object.
         */
        private val instance = TagAliasOperatorHelper()

        fun getInstance(): TagAliasOperatorHelper = instance
    }
}
