package com.task.jjb.net.ui.base

import android.content.Context

/**
 * One instance for the app; the context passed on the first call is the one kept.
 */
class BaseApi private constructor(val mContext: Context?) {

    companion object {
        private var instance: BaseApi? = null

        /**
         * Synchronized, so two first calls on different threads still create only one instance.
         */
        @Synchronized
        fun getInstance(context: Context?): BaseApi {
            if (instance == null) {
                instance = BaseApi(context)
            }
            return instance!!
        }
    }
}
