package com.task.jjb.net.ui.base

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.v7.app.AppCompatActivity

/**
 * Base of every screen: sets the layout from provideContentViewId, then runs
 * fragmentSavedInstanceState, initView, initData and initListener in that order.
 */
abstract class BaseActivity : AppCompatActivity() {

    /**
     * This activity itself, set first in onCreate; it is null before that.
     */
    var context: Context? = null

    /**
     * Keeps what each request's subscribe returns while the screen lives; emptied in onDestroy.
     */
    var mCompositeSubscription: MutableList<Any?>? = null

    // Whether a refused permission leads to the dialog that sends the user to the app settings.
    private var guideToSettings = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context = this
        // The list is created before the init steps run, so they find it non-null.
        mCompositeSubscription = ArrayList()
        // Screens are portrait; a screen that turns (the video page) changes it in its initView.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(provideContentViewId())
        fragmentSavedInstanceState(savedInstanceState)
        initView()
        initData()
        initListener()
    }

    abstract fun provideContentViewId(): Int

    abstract fun initView()

    abstract fun initData()

    open fun initListener() {}

    /**
     * Gets onCreate's bundle after the layout is set, so fragments can be added to it here.
     */
    open fun fragmentSavedInstanceState(savedInstanceState: Bundle?) {}

    /**
     * false: a refused permission only leaves the check false, and the screen tells the user
     * itself; true (the default): the user is also offered the app's settings page.
     */
    fun setMa(flag: Boolean) {
        guideToSettings = flag
    }

    /**
     * Answers at once whether the permission is granted; when it is not, it is requested, and the
     * next call sees the user's answer.
     */
    fun singlePermissions(permission: String): Boolean {
        return checkPermissions(arrayOf(permission))
    }

    /**
     * The same for the phone state (device id at sign-in) and storage permissions together.
     */
    fun multiPermissions(): Boolean {
        return checkPermissions(
            arrayOf(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        )
    }

    private fun checkPermissions(permissions: Array<String>): Boolean {
        // Before Android 6 every permission is granted at install.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true
        // Only the permissions not yet granted are requested; granted ones are left out of the
        // request.
        val missing = permissions.filter { checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isEmpty()) return true
        // This returns false without waiting. The user's answer arrives later in
        // onRequestPermissionsResult under PERMISSION_REQUEST.
        requestPermissions(missing.toTypedArray(), PERMISSION_REQUEST)
        return false
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A single refused permission is enough to show the dialog. If the request is interrupted,
        // grantResults is empty, so no dialog is shown.
        if (requestCode == PERMISSION_REQUEST && guideToSettings
            && grantResults.any { it != PackageManager.PERMISSION_GRANTED }) {
            AlertDialog.Builder(this)
                .setMessage("权限未开启，暂无法使用此功能")
                .setPositiveButton("取消") { di, _ -> di.cancel() }
                .setNegativeButton("前去设置") { _, _ ->
                    startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null)))
                }
                .show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mCompositeSubscription?.clear()
    }

    companion object {
        /**
         * Both checks share this one request code, so the answer cannot tell which check asked;
         * every refusal gets the same dialog.
         */
        private const val PERMISSION_REQUEST = 1001
    }
}
