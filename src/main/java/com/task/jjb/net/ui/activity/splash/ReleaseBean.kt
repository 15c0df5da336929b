/*
 * Holds one release record with separate number and URL fields for Android and iOS.
 */
package com.task.jjb.net.ui.activity.splash

/**
 * All fields are mutable and non-null; only forcedUpdate is an Int.
 */
data class ReleaseBean(
    var id: String,
    var type: String,
    var remark: String,
    var content: String,
    var androidNumber: String,
    var androidUrl: String,
    var iosNumber: String,
    var iosUrl: String,
    var updateStatus: String,
    var showStatus: String,
    var forcedUpdate: Int
)
