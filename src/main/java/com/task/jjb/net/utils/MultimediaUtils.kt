/*
 * Starts image capture and image-picking activities for a caller Activity, with each result coming
 * back to that Activity under the request code passed as type. The gallery, Matisse and
 * startCamera paths go through singlePermissions, which asks for one runtime permission via
 * RxPermissions and runs the given launch block only when it is granted; a denial shows a settings
 * dialog or a toast instead. openCamera launches the camera without asking for any permission.
 * Each instance holds mutable state shared by these calls: the last intent and temp file, the last
 * permission outcome, and open, which changes once the settings dialog has appeared.
 */
package com.task.jjb.net.utils

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.support.v4.content.FileProvider
import android.support.v7.app.AlertDialog
import android.util.Log

import com.task.jjb.App
import com.task.jjb.R
import com.task.jjb.wxapi.zhihu.GifSizeFilter
import com.task.jjb.wxapi.zhihu.Glide4Engine
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.filter.Filter

import java.io.File

/**
 * 图库/相机/拍照/Matisse管理器
 */
class MultimediaUtils {

    /**
     * Reassigned by openCamera and gallery; startCamera builds its own local intent instead.
     */
    private var intent: Intent? = null
    //temp file
    private var tempFile: File? = null
    //用于保存调用相机后的相片名称
    private val PHOTO_FILE_NAME = "temp_photo.jpg"
    //判断权限是否获取到
    private var permissionFlag : Boolean = false
    /**
     * Stays 1 until showSettingsDialog runs, then stays 2 for the rest of this instance's life;
     * judge shows the dialog only while it is still 1.
     */
    private var open = 1

    //打开相机
    fun openCamera(context : Activity, type : Int){
        intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        //判断内存卡是否可用，可用的话就进行存储
        if (hasSdcard()){
            // From API 24 a file Uri passed to the camera app throws FileUriExposedException, so
            // the app's FileProvider hands out a content Uri that the camera may write to.
            tempFile = File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME)
            //从文件中创建uri
            val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) FileProvider.getUriForFile(context, "com.task.jjb.fileProvider", tempFile!!) else Uri.fromFile(tempFile)
            // The write grant lets the camera app write through the content Uri. The file name is
            // fixed, so each capture overwrites the previous one. When hasSdcard is false no
            // EXTRA_OUTPUT is set, and the camera returns only its default result in the reply
            // intent.
            intent?.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            intent?.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        }
        context.startActivityForResult(intent, type)
    }

    // 从本地相册取照片
    fun gallery(context: Activity, type: Int){
        //1、premission
        // The picker opens from the permission answer itself, once this request is granted.
        singlePermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE) {
            intent = Intent(Intent.ACTION_PICK, null)
            intent?.type = "image/*"
            // 3 start
            context.startActivityForResult(intent, type)
        }
    }

    /**
     * 开源多图选择框架：知乎
     */
    fun openMatisse(context: Activity, type: Int) {
        // Matisse opens from the answer to this very request, once it is granted.
        singlePermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE) {
            // Matisse shows all MIME types, caps the selection at one item, locks its screens to
            // portrait and returns through forResult(type); the two listeners only log.
            Matisse.from(context)
                    .choose(MimeType.ofAll(), false)
                    .countable(true)
                    .maxSelectable(1)
                    .addFilter(GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                    .gridExpectedSize(context.resources.getDimensionPixelSize(R.dimen.grid_expected_size))
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .thumbnailScale(0.85f)
                    .imageEngine(Glide4Engine())
                    .setOnSelectedListener { uriList, pathList -> Log.e("onSelected", "onSelected: pathList=$pathList") }
                    .originalEnable(true)
                    .maxOriginalSize(10)
                    .autoHideToolbarOnSingleTap(true)
                    .setOnCheckedListener { isChecked: Boolean -> Log.e("isChecked", "onCheck: isChecked=$isChecked") }
                    .forResult(type)
        }
    }

    /**
     * 检查有没有sd卡，有的话返回true，没有返回false
     */
    fun hasSdcard():Boolean{
        val status = Environment.getExternalStorageState()
        // Only MEDIA_MOUNTED counts, so storage mounted read-only returns false.
        return Environment.MEDIA_MOUNTED == status;
    }

    /**
     * 相机/拍照部分：考虑到Android 7.0及以上对Uri的一些访问限制，对照片列表进行了如下适配
     */
    //打开相机进行拍摄照片
    //判断内存卡是否可用，可用的话就进行存储
    fun startCamera(context: Activity, type: Int) {
        //0 权限
        //1 camera, once this request is granted
        singlePermissions(context, Manifest.permission.CAMERA) {
            // If storage is not mounted after the grant, nothing is launched and the caller gets
            // no result.
            if (hasSdcard()) {
                // 文件夹路径
                val pathUrl = Environment.getExternalStorageDirectory().path
                val file = File(pathUrl)
                if (!file.exists()) {
                    //没有文件或文件夹则需要创建
                    file.mkdirs()
                }
                // The millisecond timestamp is put in front of PHOTO_FILE_NAME, so a timestamp T
                // gives "Ttemp_photo.jpg". Successive captures therefore get separate files,
                // unlike openCamera's fixed name.
                val fileName = System.currentTimeMillis().toString()
                // The timestamp is stored under "currentTimeMillis" and committed before the
                // camera starts, so the output name is kept beyond this local variable.
                App.EDIT?.putString("currentTimeMillis", fileName)
                App.EDIT?.commit()
                val path = Environment.getExternalStorageDirectory()
                val photoName = fileName + PHOTO_FILE_NAME
                val outputImage = File(path, photoName)
                val intent: Intent
                val tempUri: Uri

                //>= android 7.0
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // On N and later the output path is registered in MediaStore through its DATA
                    // column, and the content Uri that comes back is handed to the camera instead
                    // of a file Uri.
                    intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    val contentValues = ContentValues(1)
                    contentValues.put(MediaStore.Images.Media.DATA, outputImage.absolutePath)
                    tempUri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)

                } else {
                    //<android 7.0。Intent intent意图，MediaStore.ACTION_IMAGE_CAPTURE点击拍照铵钮，(MediaStore.EXTRA_OUTPUT)映像的输出完全合格的URI扩展数据名称Boolean
                    intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    //从文件中创建uri
                    tempUri = Uri.fromFile(outputImage)
                }
                // Both branches meet here: the camera writes the full-size photo to tempUri, and
                // the result returns under type.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri)
                context.startActivityForResult(intent, type)
            }
        }
    }

    /*
     * 验证单独权限
     * @param permission
     */
    @SuppressLint("CheckResult")
    fun singlePermissions(context : Activity, permission : String, onGranted: () -> Unit = {}){
        // requestEach emits one Permission for each requested name, here just one. The
        // subscription is not kept, which is why CheckResult is suppressed.
        RxPermissions(context)
                .requestEach(permission)
                .subscribe { permission ->
                    if (permission.granted) {
                        permissionFlag = true
                        onGranted()
                    } else if (permission.granted == permission.shouldShowRequestPermissionRationale) {
                        // 用户拒绝了该权限并选中『不再询问』，弹窗引导前去设置
                        showSettingsDialog(context)
                        // This branch is reached only when the permission is not granted, so the
                        // comparison holds when shouldShowRequestPermissionRationale is false,
                        // meaning the system will no longer show the request; the user is pointed
                        // to settings instead.
                        permissionFlag = false
                    } else {
                        // A plain denial that can still be asked again only gets a toast naming
                        // the permission.
                        permissionFlag = false
                        if (context != null) showToast(context, permission.name)
                    }
                }
    }

    /**
     * Shows the settings dialog only if it has not yet been shown on this instance.
     */
    private fun judge(context: Activity) {
        if (open == 1) {
            showSettingsDialog(context)
        }
    }

    private fun showSettingsDialog(context: Activity) {
        // Marks the dialog as shown, so judge will not show it again.
        open = 2
        val builder = AlertDialog.Builder(context)
        // The dialog cannot be dismissed with back or an outside touch; "取消" only closes it, and
        // "前去设置" opens this app's settings page.
        builder.setMessage("权限未开启，暂无法使用此功能")
                .setCancelable(false)
                .setPositiveButton("取消") { di, _ -> di.cancel() }
                .setNegativeButton("前去设置") { _, _ -> getAppDetailSettingIntent(context) }.show()
        builder.create()
    }

    /**
     * 跳转权限
     */
    @SuppressLint("ObsoleteSdkInt")
    private fun getAppDetailSettingIntent(context: Activity) {
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Above JELLY_BEAN the public app-details action is used with a package: Uri. At or below
        // it, the settings app's InstalledAppDetails activity is addressed by class name, with the
        // package passed as an extra.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.fromParts("package", context.packageName, null)

        } else if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            intent.action = Intent.ACTION_VIEW
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails")
            intent.putExtra("com.android.settings.ApplicationPkgName", context.packageName)
        }
        context.startActivity(intent)
    }

}
