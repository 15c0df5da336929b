/*
 * Callback a host activity implements so a fragment can close it.
 */
package com.task.jjb.net.ui.fragment.invitation

interface ICloseActivity {
    fun closeActivity()
}
