package com.task.jjb.jpush

/**
 * Unlike TextUtils.isEmpty, also true for a blank string such as "  ".
 */
object ExampleUtil {

    /**
     * true for null, "" or only blanks.
     */
    fun isEmpty(s: String?): Boolean = s.isNullOrBlank()
}
