package com.task.jjb.net.utils

import com.google.gson.Gson

/**
 * A new Gson is made per call, and a null list gives the text "null".
 */
object JsonUtil {

    /**
     * The list as one JSON array string.
     */
    fun listToJson(list: List<*>?): String = Gson().toJson(list)
}
