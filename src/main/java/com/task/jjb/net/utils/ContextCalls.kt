package com.task.jjb.net.utils

import android.app.Dialog
import android.content.Context
import android.widget.ImageView
import android.widget.Toast

/**
 * The Context helpers of Extension.kt, DialogUtils.kt and DateUtils.kt in the form the screens
 * call them: with the context as first argument.
 */

fun showToast(context: Context, msg: String): Toast = context.showToast(msg)

// A null url or title is passed on as "".
fun startAc(context: Context?, taskType: Int, url: String?, title: String?) {
    // A null context starts nothing and raises no error.
    context?.startAc(taskType, url ?: "", title ?: "")
}

/**
 * Each function below only forwards its arguments to the Context extension of the same name and
 * returns what that extension returns.
 */
fun setCenterCrop(context: Context, url: String, imageview: ImageView) = context.setCenterCrop(url, imageview)

/**
 * Same as above, with the radius passed on as well.
 */
fun setCenterCrop(context: Context, url: String, imageview: ImageView, radius: Float) = context.setCenterCrop(url, imageview, radius)

fun setXWADPage(context: Context) = context.setXWADPage()

fun createRandom(context: Context, numberFlag: Boolean, length: Int): String = context.createRandom(numberFlag, length)

fun isMobileNO(context: Context, mobiles: String): Boolean = context.isMobileNO(mobiles)

fun getTime(context: Context, time: Long, type: String): String? = context.getTime(time, type)

fun getTimeTwo(context: Context, time: Long, type: String): String? = context.getTimeTwo(time, type)

fun getYesterDay(context: Context, time: Long, type: String, day: Int): String = context.getYesterDay(time, type, day)

/**
 * These have no declared type, so they return whatever the extension returns, possibly Unit.
 */
fun TsDialog(context: Context, msg: String, flag: Boolean) = context.TsDialog(msg, flag)

fun TsClickDialog(context: Context, msg: String, flag: Boolean): Dialog = context.TsClickDialog(msg, flag)

fun clickDialog(context: Context, msg: String, flag: Boolean): Dialog = context.clickDialog(msg, flag)

fun loadDialog(context: Context, msg: String, flag: Boolean): Dialog = context.loadDialog(msg, flag)

fun selectDialog(context: Context, msg: String, flag: Boolean): Dialog = context.selectDialog(msg, flag)

fun taskAuditDialog(context: Context, flag: Boolean): Dialog = context.taskAuditDialog(flag)

fun aliPaySelectDialog(context: Context, msg: String): Dialog = context.aliPaySelectDialog(msg)

fun SignDay(context: Context, status: Boolean, flag: Boolean) = context.SignDay(status, flag)

fun SignRule(context: Context, flag: Boolean) = context.SignRule(flag)

fun SignGlDialog(context: Context) = context.SignGlDialog()

fun ImageDialog(context: Context, msg: String, flag: Boolean): Dialog = context.ImageDialog(msg, flag)

fun ClockRedPackage(context: Context): Dialog = context.ClockRedPackage()

fun CloseAppDialog(context: Context): Dialog = context.CloseAppDialog()

fun UploadProgress(context: Context, msg: String, flag: Boolean): Dialog = context.UploadProgress(msg, flag)
