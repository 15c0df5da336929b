/*
 * Builds the app's pop-up dialogs as Context extension functions, plus a helper that saves a
 * screenshot of a view into the DCIM folder. Each builder follows the same steps: create a Dialog
 * (all but ImageDialog use R.style.progress_dialog), set a layout, set the cancel rules, clear the
 * window background, fill in texts and wire close buttons, then usually show it. Most builders
 * return the Dialog so the caller can attach more listeners or dismiss it later. loadDialog and
 * homeVideoDialog return it without showing it, so the caller must call show(). ImageDialog calls
 * capture on a long press and passes the saved path to a media-scan broadcast.
 */
package com.task.jjb.net.utils

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.github.chrisbanes.photoview.PhotoView
import com.task.jjb.R
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 提醒框
 */
fun Context.TsDialog(msg: String, flag: Boolean) {
    // Shows a one-button notice at once and returns nothing, so the caller cannot dismiss it
    // later; flag only decides whether a touch outside closes it, and back always can.
    val loadingDialog = Dialog(this, R.style.progress_dialog)
    loadingDialog.setContentView(R.layout.dialog_ts)
    loadingDialog.setCancelable(true)
    loadingDialog.setCanceledOnTouchOutside(flag)
    // The window is non-null for a dialog built this way, and the !! makes a missing window fail
    // here. The transparent background lets the layout's own shape show instead of the theme's
    // frame; every builder below repeats this step.
    val window = loadingDialog.window!!
    window.setBackgroundDrawableResource(android.R.color.transparent)
    val loadingText=loadingDialog.findViewById<TextView>(R.id.id_tv_loadingmsg)
    val save=loadingDialog.findViewById<TextView>(R.id.dialog_save)
    save.setOnClickListener {
        loadingDialog.dismiss()
    }
    loadingText.text=msg
    loadingDialog.show()
}
fun Context.SignDay(status:Boolean,flag: Boolean) {
    val loadingDialog = Dialog(this, R.style.progress_dialog)
    loadingDialog.setContentView(R.layout.dialog_sign_status)
    loadingDialog.setCancelable(true)
    loadingDialog.setCanceledOnTouchOutside(flag)
    val window = loadingDialog.window!!
    window.setBackgroundDrawableResource(android.R.color.transparent)
    val dialog_title=loadingDialog.findViewById<TextView>(R.id.dialog_title)
    val dialog_sign_confirm=loadingDialog.findViewById<TextView>(R.id.dialog_sign_confirm)
    // Setting the selected state lets a state-based drawable or text color in the layout tell
    // success from failure; the title text is chosen from the same flag.
    dialog_title.isSelected=status
    dialog_title.text=if(status) "今日打卡成功!" else "今日打卡失败"
    val close=loadingDialog.findViewById<ImageView>(R.id.dialog_sign_close)
    // The close icon and the confirm button both only dismiss, so the result screen has no further
    // action.
    close.setOnClickListener {
        loadingDialog.dismiss()
    }
    dialog_sign_confirm.setOnClickListener {
        loadingDialog.dismiss()
    }
    loadingDialog.show()
}
/**
 * Shows the sign-in rules; its only control is the close icon, and back or an outside touch (if
 * flag is true) also close it.
 */
fun Context.SignRule(flag: Boolean) {
    val loadingDialog = Dialog(this, R.style.progress_dialog)
    loadingDialog.setContentView(R.layout.dialog_sign_rule)
    loadingDialog.setCancelable(true)
    loadingDialog.setCanceledOnTouchOutside(flag)
    val window = loadingDialog.window!!
    window.setBackgroundDrawableResource(android.R.color.transparent)
    val close=loadingDialog.findViewById<ImageView>(R.id.dialog_sign_rule_close)
    close.setOnClickListener {
        loadingDialog.dismiss()
    }
    loadingDialog.show()
}

/**
 * 提醒框
 */
fun Context.TsClickDialog(msg: String, flag: Boolean):Dialog {
    // Same layout as TsDialog, but the dialog_save button gets no listener here, so the caller
    // wires it through the returned dialog or it does nothing.
    val loadingDialog = Dialog(this, R.style.progress_dialog)
    loadingDialog.setContentView(R.layout.dialog_ts)
    loadingDialog.setCancelable(true)
    loadingDialog.setCanceledOnTouchOutside(flag)

    val window = loadingDialog.window!!
    window.setBackgroundDrawableResource(android.R.color.transparent)
    val loadingText=loadingDialog.findViewById<TextView>(R.id.id_tv_loadingmsg)
    loadingText.text=msg
    loadingDialog.show()
    return loadingDialog
}
/**
 * 提醒框
 */
fun Context.clickDialog(msg: String, flag: Boolean):Dialog {
    val loadingDialog = Dialog(this, R.style.progress_dialog)
    loadingDialog.setContentView(R.layout.dialog_ts)
    loadingDialog.setCancelable(true)
    loadingDialog.setCanceledOnTouchOutside(flag)
    // 屏蔽返回键
    loadingDialog.setOnKeyListener { dialog, keyCode, event ->
        if (keyCode == KeyEvent.KEYCODE_BACK && null != event && event.repeatCount == 0) {
            return@setOnKeyListener true
        } else {
            return@setOnKeyListener false
        }
    }
    val window = loadingDialog.window!!
    window.setBackgroundDrawableResource(android.R.color.transparent)
    val loadingText=loadingDialog.findViewById<TextView>(R.id.id_tv_loadingmsg)
    loadingText.text=msg
    loadingDialog.show()
    return loadingDialog
}

/**
 * 加载框
 */
fun Context.loadDialog(msg: String, flag: Boolean):Dialog {
    // Builds a loading dialog but never shows it. The caller calls show() when work starts and
    // dismiss() when it ends, and can reuse the same instance.
    val loadingDialog = Dialog(this, R.style.progress_dialog)
    loadingDialog.setContentView(R.layout.dialog_loading)
    loadingDialog.setCancelable(true)
    loadingDialog.setCanceledOnTouchOutside(flag)
    val window = loadingDialog.window!!
    window.setBackgroundDrawableResource(android.R.color.transparent)
    val loadingText=loadingDialog.findViewById<TextView>(R.id.id_tv_loadingmsg)
    loadingText.text=msg
    return loadingDialog
}

/**
 * Only the cancel button is wired here. Any other choice in dialog_select has to be found and
 * handled by the caller through the returned dialog.
 */
fun Context.selectDialog(msg: String, flag: Boolean):Dialog {
    val loadingDialog = Dialog(this, R.style.progress_dialog)
    loadingDialog.setContentView(R.layout.dialog_select)
    loadingDialog.setCancelable(true)
    loadingDialog.setCanceledOnTouchOutside(flag)
    val window = loadingDialog.window!!
    window.setBackgroundDrawableResource(android.R.color.transparent)
    val loadingText=loadingDialog.findViewById<TextView>(R.id.id_tv_loadingmsg)
    val cancel=loadingDialog.findViewById<TextView>(R.id.dialog_cancel)
    cancel.setOnClickListener {
        loadingDialog.dismiss()
    }
    loadingText.text=msg
    loadingDialog.show()
    return loadingDialog
}

fun Context.taskAuditDialog(flag: Boolean):Dialog {
    val loadingDialog = Dialog(this, R.style.progress_dialog)
    loadingDialog.setContentView(R.layout.dialog_task_audit)
    loadingDialog.setCancelable(true)
    loadingDialog.setCanceledOnTouchOutside(flag)
    val window = loadingDialog.window!!
    window.setBackgroundDrawableResource(android.R.color.transparent)
    val content=loadingDialog.findViewById<TextView>(R.id.et_content)
    val cancel=loadingDialog.findViewById<TextView>(R.id.dialog_cancel)
    val pass=loadingDialog.findViewById<TextView>(R.id.dialog_pass)
    val success=loadingDialog.findViewById<TextView>(R.id.dialog_success)

    // Cancel is the only button given a listener here; the caller attaches listeners to the other
    // buttons through the returned dialog.
    cancel.setOnClickListener {
        loadingDialog.dismiss()
    }
    loadingDialog.show()
    return loadingDialog
}

/**
 * 更新框
 */
fun Context.UpDialogUrl(context: Context, message: String, flag: Boolean,url:String):Dialog {
    // Built on the context argument rather than the receiver, so the dialog belongs to whichever
    // context the caller passes.
    val loadingDialog = Dialog(context, R.style.progress_dialog)
    loadingDialog.setContentView(R.layout.dialog_ts)
    loadingDialog.setCancelable(true)
    loadingDialog.setCanceledOnTouchOutside(flag)
    // 屏蔽返回键
    loadingDialog.setOnKeyListener { dialog, keyCode, event ->
        if (keyCode == KeyEvent.KEYCODE_BACK && null != event && event.repeatCount == 0) {
            return@setOnKeyListener true
        } else {
            return@setOnKeyListener false
        }
    }
    val window = loadingDialog.window!!
    window.setBackgroundDrawableResource(android.R.color.transparent)
    val loadingText=loadingDialog.findViewById<TextView>(R.id.id_tv_loadingmsg)
    val save=loadingDialog.findViewById<TextView>(R.id.dialog_save)
    val dialog_title=loadingDialog.findViewById<TextView>(R.id.dialog_title)
    // Reuses the plain notice layout and relabels its title and button for an update prompt; the
    // button has no listener until the caller adds one.
    dialog_title.text="发现新版"
    save.text="更新"
    loadingText.text=message
    loadingDialog.show()
    return loadingDialog
}



/**
 * 更新框
 */
fun Context.UpApkDialog(context: Context, message: String, flag: Boolean):Dialog {
    // Same build as UpDialogUrl without the url argument: a back-blocked notice relabelled as an
    // update prompt whose button the caller must wire.
    val loadingDialog = Dialog(context, R.style.progress_dialog)
    loadingDialog.setContentView(R.layout.dialog_ts)
    loadingDialog.setCancelable(true)
    loadingDialog.setCanceledOnTouchOutside(flag)
    // 屏蔽返回键
    loadingDialog.setOnKeyListener { dialog, keyCode, event ->
        if (keyCode == KeyEvent.KEYCODE_BACK && null != event && event.repeatCount == 0) {
            return@setOnKeyListener true
        } else {
            return@setOnKeyListener false
        }
    }
    val window = loadingDialog.window!!
    window.setBackgroundDrawableResource(android.R.color.transparent)
    val loadingText=loadingDialog.findViewById<TextView>(R.id.id_tv_loadingmsg)
    val save=loadingDialog.findViewById<TextView>(R.id.dialog_save)
    val dialog_title=loadingDialog.findViewById<TextView>(R.id.dialog_title)
    dialog_title.text="发现新版"
    save.text="更新"
    loadingText.text=message
    loadingDialog.show()
    return loadingDialog
}

/**
 * 更新
 */
fun Context.UpDialog(context: Context, message: String, flag: Boolean):Dialog {
    val loadingDialog = Dialog(context, R.style.progress_dialog)
    // Unlike the two builders above, this uses dialog_up, which has its own cancel button, and the
    // back key is not blocked.
    loadingDialog.setContentView(R.layout.dialog_up)
    loadingDialog.setCancelable(true)
    loadingDialog.setCanceledOnTouchOutside(flag)
    val window = loadingDialog.window!!
    window.setBackgroundDrawableResource(android.R.color.transparent)
    val loadingText=loadingDialog.findViewById<TextView>(R.id.id_tv_loadingmsg)
    val save=loadingDialog.findViewById<TextView>(R.id.dialog_save)
    val cancel=loadingDialog.findViewById<TextView>(R.id.dialog_cancel)
    val dialog_title=loadingDialog.findViewById<TextView>(R.id.dialog_title)
    dialog_title.text="发现新版本"
    // Cancel only dismisses; the caller wires the update action through the returned dialog.
    cancel.setOnClickListener {
        loadingDialog.dismiss()
    }
    loadingText.text=message
    loadingDialog.show()
    return loadingDialog
}

/**
 * Same as the three-argument UpDialog but no listener is set on any button, so closing depends on
 * back, an outside touch when flag is true, or the caller's own listeners.
 */
fun Context.UpDialog(context: Context, message: String, flag: Boolean,url:String):Dialog {
    val loadingDialog = Dialog(context, R.style.progress_dialog)
    loadingDialog.setContentView(R.layout.dialog_up)
    loadingDialog.setCancelable(true)
    loadingDialog.setCanceledOnTouchOutside(flag)
    val window = loadingDialog.window!!
    window.setBackgroundDrawableResource(android.R.color.transparent)
    val loadingText=loadingDialog.findViewById<TextView>(R.id.id_tv_loadingmsg)
    val dialog_title=loadingDialog.findViewById<TextView>(R.id.dialog_title)
    dialog_title.text="发现新版本"
    loadingText.text=message
    loadingDialog.show()
    return loadingDialog
}

/**
 * 查看图片
 */
fun Context.ImageDialog(msg: String, flag: Boolean):Dialog {
    // Uses the default dialog theme instead of progress_dialog, and setCancelable(false) keeps the
    // back key from closing the viewer.
    val loadingDialog = Dialog(this)
    loadingDialog.setContentView(R.layout.dialog_image)
    loadingDialog.setCancelable(false)
    loadingDialog.setCanceledOnTouchOutside(flag)
    val window = loadingDialog.window!!
    window.setBackgroundDrawableResource(android.R.color.transparent)
    val loadingImage=loadingDialog.findViewById<PhotoView>(R.id.dialog_iamge)
    //加载图片
    Glide.with(this).load(msg).into(loadingImage)
    loadingDialog.show()
    // A tap anywhere on the image closes the viewer, the usual way out since back is disabled.
    loadingImage.setOnClickListener {
        loadingDialog.dismiss()
    }
    loadingImage.setOnLongClickListener {
        // Long press saves a screenshot and then asks the media scanner to index the file so it
        // appears in the gallery. The broadcast is sent with the returned path even when saving
        // failed.
        val uri = Uri.parse("file://" + capture(it,this))
        val localIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        localIntent.data = uri
        this@ImageDialog.sendBroadcast(localIntent)
        // Returning true consumes the long press so the click listener does not also fire and
        // close the viewer.
        true
    }
    return loadingDialog
}

/**
 * 截取视图保存到相册目录，返回文件路径
 */
fun capture(v:View,mContext:Context):String{
    // Names have one-second resolution, so two captures within the same second get the same name
    // and the second overwrites the first.
    var datePattern="yy-MM-dd-HH-mm-ss"
    val mUserFile=Environment.getExternalStorageDirectory()
    // The file goes straight into the DCIM folder of primary external storage, so writing depends
    // on storage access being granted.
    var path=mUserFile.absoluteFile.path+"/DCIM"
    val name=path+"/"+SimpleDateFormat(datePattern).format(Date())+".jpg"
    // The root view is captured, so the picture is the whole dialog window, not just the view that
    // was pressed.
    val dcView=v.getRootView()
    dcView.setDrawingCacheEnabled(true)
    dcView.buildDrawingCache()

    // The cache bitmap reflects the view as drawn at this moment; caching stays enabled on the
    // root view after this call.
    val bitmap=dcView.getDrawingCache()
    try {
        System.out.println(name)
        // The stream is closed on every path, which also flushes the picture to the file.
        FileOutputStream(name).use { fos ->
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
        }
        // The success toast appears only when opening and compressing both finished without
        // throwing.
        Toast.makeText(mContext, "图片保存成功", Toast.LENGTH_SHORT).show()
    }catch (e: Exception){
        e.printStackTrace()
        Toast.makeText(mContext, "图片保存失败，请检查权限是否开启", Toast.LENGTH_SHORT).show()
    }

    // The path is returned on failure too, so callers cannot tell from the result alone whether a
    // file was written.
    return name
}

/**
 * Touching outside never closes this dialog, but back still does because it stays cancelable.
 */
fun Context.ClockRedPackage():Dialog{
    val loadingDialog=Dialog(this, R.style.progress_dialog)
    loadingDialog.setContentView(R.layout.dialog_red_packager)
    loadingDialog.setCancelable(true)
    loadingDialog.setCanceledOnTouchOutside(false)
    val window = loadingDialog.window!!
    window.setBackgroundDrawableResource(android.R.color.transparent)
    val cloes=loadingDialog.findViewById<ImageView>(R.id.dialog_sign_rule_close)
    val rule=loadingDialog.findViewById<TextView>(R.id.dialog_sign_rule)

    cloes.setOnClickListener {
        loadingDialog.dismiss()
    }
    // The rule text closes the dialog just as the close icon does; no other action is attached
    // here.
    rule.setOnClickListener {
        loadingDialog.dismiss()
    }
    loadingDialog.show()

    return loadingDialog
}
/**
 * Progress dialog with back blocked: the caller updates it through the returned instance and must
 * dismiss it when the upload ends.
 */
fun Context.UploadProgress(msg: String, flag: Boolean): Dialog {
    val loadingDialog = Dialog(this, R.style.progress_dialog)
    loadingDialog.setContentView(R.layout.dialog_progress)
    loadingDialog.setCancelable(true)
    loadingDialog.setCanceledOnTouchOutside(flag)
    // 屏蔽返回键
    loadingDialog.setOnKeyListener { dialog, keyCode, event ->
        if (keyCode == KeyEvent.KEYCODE_BACK && null != event && event.repeatCount == 0) {
            return@setOnKeyListener true
        } else {
            return@setOnKeyListener false
        }
    }
    val window = loadingDialog.window!!
    window.setBackgroundDrawableResource(android.R.color.transparent)
    val loadingText = loadingDialog.findViewById<TextView>(R.id.id_tv_loadingmsg)
    loadingText.text = msg
    loadingDialog.show()
    return loadingDialog
}
/**
 * The close_off button only dismisses; any confirming action in dialog_close_app is left for the
 * caller to wire.
 */
fun Context.CloseAppDialog():Dialog{
    val loadingDialog=Dialog(this, R.style.progress_dialog)
    loadingDialog.setContentView(R.layout.dialog_close_app)
    loadingDialog.setCancelable(true)
    loadingDialog.setCanceledOnTouchOutside(false)
    val window = loadingDialog.window!!
    window.setBackgroundDrawableResource(android.R.color.transparent)
    val close=loadingDialog.findViewById<TextView>(R.id.close_off)
    close.setOnClickListener {
        loadingDialog.dismiss()
    }

    loadingDialog.show()
    return loadingDialog
}
/**
 * Same as the no-argument version but replaces the layout's title with msg.
 */
fun Context.CloseAppDialog(msg:String):Dialog{
    val loadingDialog=Dialog(this, R.style.progress_dialog)
    loadingDialog.setContentView(R.layout.dialog_close_app)
    loadingDialog.setCancelable(true)
    loadingDialog.setCanceledOnTouchOutside(false)
    val window = loadingDialog.window!!
    window.setBackgroundDrawableResource(android.R.color.transparent)
    val close=loadingDialog.findViewById<TextView>(R.id.close_off)
    val title=loadingDialog.findViewById<TextView>(R.id.dialog_title)
    title.text=msg
    close.setOnClickListener {
        loadingDialog.dismiss()
    }
    loadingDialog.show()
    return loadingDialog
}

/**
 * Only the home_fail icon is wired, and it dismisses; back also closes the dialog.
 */
fun Context.homeSignDialog():Dialog{
    val loadingDialog=Dialog(this, R.style.progress_dialog)
    loadingDialog.setContentView(R.layout.dialog_home_sign)
    loadingDialog.setCancelable(true)
    loadingDialog.setCanceledOnTouchOutside(false)
    val window = loadingDialog.window!!
    window.setBackgroundDrawableResource(android.R.color.transparent)
    val close=loadingDialog.findViewById<ImageView>(R.id.home_fail)
    close.setOnClickListener {
        loadingDialog.dismiss()
    }
    loadingDialog.show()
    return loadingDialog
}

fun Context.homeBonusDialog(money:String):Dialog{
    val loadingDialog=Dialog(this, R.style.progress_dialog)
    loadingDialog.setContentView(R.layout.dialog_home_bonus)
    loadingDialog.setCancelable(true)
    loadingDialog.setCanceledOnTouchOutside(false)
    val window = loadingDialog.window!!
    window.setBackgroundDrawableResource(android.R.color.transparent)
    val close=loadingDialog.findViewById<ImageView>(R.id.home_fail)
    val bonusText=loadingDialog.findViewById<TextView>(R.id.bonus_hb_money)
    // The amount is shown exactly as given with the currency suffix, for example "8.8" becomes
    // "8.8元"; no formatting or rounding is applied.
    bonusText.text=money+"元"
    close.setOnClickListener {
        loadingDialog.dismiss()
    }
    loadingDialog.show()
    return loadingDialog
}

/**
 * Built but not shown: the caller decides when to call show(), and the close icon dismisses it.
 */
fun Context.homeVideoDialog():Dialog{
    val loadingDialog=Dialog(this, R.style.progress_dialog)
    loadingDialog.setContentView(R.layout.dialog_home_video_hb)
    loadingDialog.setCancelable(true)
    loadingDialog.setCanceledOnTouchOutside(false)
    val window = loadingDialog.window!!
    window.setBackgroundDrawableResource(android.R.color.transparent)
    val close=loadingDialog.findViewById<ImageView>(R.id.home_fail)

    close.setOnClickListener {
        loadingDialog.dismiss()
    }

    return loadingDialog
}

/**
 * Shows at once, returns nothing, and can be closed by back, an outside touch or the sign_gl icon.
 */
fun Context.SignGlDialog(){
    val loadingDialog=Dialog(this, R.style.progress_dialog)
    loadingDialog.setContentView(R.layout.dialog_sign_gl)
    loadingDialog.setCancelable(true)
    loadingDialog.setCanceledOnTouchOutside(true)
    val window = loadingDialog.window!!
    window.setBackgroundDrawableResource(android.R.color.transparent)
    val close=loadingDialog.findViewById<ImageView>(R.id.sign_gl)

    close.setOnClickListener {
        loadingDialog.dismiss()
    }
    loadingDialog.show()
}

/**
 * The message is left as the layout defines it; the overload below sets it from msg.
 */
fun Context.aliPaySelectDialog():Dialog {
    val loadingDialog = Dialog(this, R.style.progress_dialog)
    loadingDialog.setContentView(R.layout.dialog_alipay_select)
    loadingDialog.setCancelable(true)
    loadingDialog.setCanceledOnTouchOutside(false)
    val window = loadingDialog.window!!
    window.setBackgroundDrawableResource(android.R.color.transparent)
    // The message view is looked up but not changed in this overload.
    val loadingText=loadingDialog.findViewById<TextView>(R.id.id_tv_loadingmsg)
    val cancel=loadingDialog.findViewById<TextView>(R.id.dialog_cancel)
    cancel.setOnClickListener {
        loadingDialog.dismiss()
    }
    loadingDialog.show()
    return loadingDialog
}
/**
 * Same as the no-argument version except that msg replaces the layout's message text; only cancel
 * is wired, so the caller adds the other choices.
 */
fun Context.aliPaySelectDialog(msg:String):Dialog {
    val loadingDialog = Dialog(this, R.style.progress_dialog)
    loadingDialog.setContentView(R.layout.dialog_alipay_select)
    loadingDialog.setCancelable(true)
    loadingDialog.setCanceledOnTouchOutside(false)
    val window = loadingDialog.window!!
    window.setBackgroundDrawableResource(android.R.color.transparent)
    val loadingText=loadingDialog.findViewById<TextView>(R.id.id_tv_loadingmsg)
    loadingText.text=msg
    val cancel=loadingDialog.findViewById<TextView>(R.id.dialog_cancel)
    cancel.setOnClickListener {
        loadingDialog.dismiss()
    }
    loadingDialog.show()
    return loadingDialog
}
