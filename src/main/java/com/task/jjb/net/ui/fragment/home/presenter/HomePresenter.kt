/*
 * Drives the home screen: it loads the index, the daily ranking and the recommendations through
 * HomeModel and hands each response to the view. It also checks for a newer release, shows an
 * update dialog, downloads the APK to external storage with live progress, and starts the
 * installer only for a package signed like the running app. initView must run first, because every
 * request dereferences mContext, and getIndex also uses home_sr. The fields downloaded, update and
 * updateLoad are shared between the dialog's click listeners and the download callback.
 */
package com.task.jjb.net.ui.fragment.home.presenter

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.support.v4.content.FileProvider
import android.support.v4.widget.SwipeRefreshLayout
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.ansen.http.entity.HttpConfig
import com.ansen.http.net.HTTPCaller
import com.task.jjb.App
import com.task.jjb.R
import com.task.jjb.net.network.BaseResponseEntity
import com.task.jjb.net.network.HttpObserver
import com.task.jjb.net.ui.activity.splash.ReleaseBean
import com.task.jjb.net.ui.fragment.home.contract.IHomeContract
import com.task.jjb.net.ui.fragment.home.model.HomeModel
import com.task.jjb.net.ui.fragment.home.model.HomeRecommendBean
import com.task.jjb.net.ui.fragment.home.model.IndexBean
import com.task.jjb.net.ui.fragment.home.model.UserDayRankBean
import com.task.jjb.net.utils.MakeMoneyPopup
import com.task.jjb.net.utils.UploadProgress
import com.task.jjb.net.utils.applySchedulers
import com.task.jjb.net.utils.showToast
import com.task.jjb.net.wiget.SelectPicPopupWindow

import io.github.lizhangqu.coreprogress.ProgressUIListener

import java.io.File

class HomePresenter : IHomeContract.Presenter {
    var makeMoneyPopup: MakeMoneyPopup? = null
    /**
     * Set when progress reaches 1 and cleared when the signature check rejects the file; the
     * dialog button reads it to choose between reinstalling and downloading.
     */
    internal  var downloaded = false//下载完成标记
    /**
     * True while progress callbacks are arriving; while it is set, the close icon shows a toast
     * instead of dismissing the dialog.
     */
    private var update = false//下载中标记
    /**
     * Stays 0 until downApk runs, then becomes 1; updateApp returns at once when it is non-zero,
     * so the release check and dialog happen at most once per presenter.
     */
    var updateLoad: Int = 0//更新弹窗已显示标记

    var menuWindow: SelectPicPopupWindow? = null
    var mContext: Context? = null
    var mModel: HomeModel? = null
    var mView: IHomeContract.View? = null
    var home_sr: SwipeRefreshLayout? = null
    /**
     * The token is read once, when the presenter is created. It is "" when none is stored, and the
     * non-null assertion throws if App.SP is null.
     */
    var token: String = App.SP?.getString("token", "")!!


    constructor() {
        // mModel is created here, so the request methods always have a model; they still reach it
        // through safe calls.
        mModel = HomeModel()
    }

    /**
     * Must run before any request, which all use mContext; the counterpart of
     * LoginPresenter.initView.
     */
    fun initView(context: Context, view: IHomeContract.View, home_sr: SwipeRefreshLayout) {
        mContext = context
        mView = view
        this.home_sr = home_sr
    }

    override fun start() {

    }

    //首页
    override fun getIndex() {
        val params = mutableMapOf<String, String>()
        mModel?.getIndex(mContext!!, params)
                ?.applySchedulers()
                ?.subscribe(object : HttpObserver<BaseResponseEntity<IndexBean>>(mContext!!, true) {

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        // On failure the pull-to-refresh spinner is stopped here; home_sr!! throws
                        // if initView was not called first.
                        if (home_sr!!.isRefreshing) {
                            home_sr?.isRefreshing = false
                        }
                    }

                    override fun success(t: BaseResponseEntity<IndexBean>) {

                        mView?.getIndex(t)
                    }

                })

    }
    //排行榜
    override fun getUserDayRank() {
        val params = mutableMapOf<String, String>()
        // The ranking list is passed to the view unchanged; no error handling beyond
        // HttpObserver's own.
        mModel?.getUserDayRank(mContext!!, params)?.applySchedulers()?.subscribe(object : HttpObserver<BaseResponseEntity<List<UserDayRankBean>>>(mContext!!) {
            override fun success(t: BaseResponseEntity<List<UserDayRankBean>>) {
                mView?.getUserDayRank(t)
            }

        })
    }

    override fun getRecommend() {
        val params = mutableMapOf<String, String>()
        mModel?.getRecommend(mContext!!, params)
                ?.applySchedulers()
                ?.subscribe(object : HttpObserver<BaseResponseEntity<HomeRecommendBean>>(mContext!!) {
                    override fun success(t: BaseResponseEntity<HomeRecommendBean>) {
                        mView?.getRecommend(t)
                        // The popup is rebuilt from each successful response, so openSelectorTask
                        // uses the latest recommendation data and does nothing before the first
                        // success.
                        makeMoneyPopup = MakeMoneyPopup(mContext!!, t.data)
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                    }

                })

    }

    fun openSelectorTask() {
        // A safe call, so this is a no-op while makeMoneyPopup is still null.
        makeMoneyPopup?.selectorTask(R.id.main)
    }

    fun updateWelfareStatus() {
        val params = mutableMapOf<String,String>()
        // The response is ignored, and the !! throws if App.instance is null.
        App.instance?.updateWelfareStatus(params)!!.applySchedulers().subscribe(object : HttpObserver<BaseResponseEntity<List<String>>>(mContext!!) {
            override fun success(t: BaseResponseEntity<List<String>>) {

            }
        })
    }

    fun updateApp() {
        if (updateLoad != 0) {
            return
        }

        val params = mutableMapOf<String, String>()
        App.instance?.getRelease(params)!!.applySchedulers().subscribe(object : HttpObserver<BaseResponseEntity<ReleaseBean>>(mContext!!) {
            override fun success(t: BaseResponseEntity<ReleaseBean>) {

                val version = com.task.jjb.net.utils.ObtainVersion.getVersionName(mContext)
                // Only a comparison result of 1 opens the update flow; any other result loads the
                // home index instead.
                val code = com.task.jjb.net.utils.IsVersion.compareVersion(version, t.data.androidNumber )

                if (code == 1){
                    // A null remark becomes empty, and each semicolon becomes a line break, so
                    // "a;b" shows as two lines.
                    val updateText = (t.data.remark?:"").replace(";","\n")
                    downApk(t.data.updateStatus, updateText)
                }else{
                    getIndex()
                }
            }
        })
    }

    private fun downApk(updateStatus: String, updateText: String) {
        // This config is installed on the shared HTTPCaller instance before the download uses it.
        val config = HttpConfig()
        config.isAgent = true//开启代理调试
        config.setDebug(true)//开启接口调试
        config.setTagName("ansen")//打印日志的tag
        config.addCommonField("pf", "android")
        config.addCommonField("version_code", "1")
        HTTPCaller.getInstance().setHttpConfig(config)

        // The path is fixed at the external storage root, so each download overwrites the previous
        // file.
        var path = Environment.getExternalStorageDirectory().absoluteFile.path + "/jjb.apk"
        // The download URL comes from a system property, with the built-in address used when the
        // property is unset.
        val apkUrl = System.getProperty("jjb.apk.url", "https://downloads.example/apk/app-release.apk")
        val uploadProgress = UploadProgress(mContext!!, updateText, false)
        val dialog_pb = uploadProgress.findViewById<ProgressBar>(R.id.dialog_pb)
        val num = uploadProgress.findViewById<TextView>(R.id.dialog_num)
        val btn = uploadProgress.findViewById<TextView>(R.id.dialog_btn)
        val imgFail = uploadProgress.findViewById<ImageView>(R.id.dialog_fail)

        // With updateStatus "1" the close icon is hidden and the dialog cannot be closed that way;
        // for any other value it stays closable and the home index loads behind it.
        if (updateStatus == "1") {
            imgFail.visibility = View.GONE
        } else {
            imgFail.visibility = View.VISIBLE
            getIndex()
        }

        // This is set as soon as the dialog is built, so later updateApp calls stop early even if
        // the user closes the dialog without downloading.
        updateLoad =1

        imgFail.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Closing is refused mid-download, because the progress callback keeps writing
                // into this dialog's views.
                if (update) {
                    mContext?.let { showToast(it,"更新中，请勿关闭") }
                } else {
                    uploadProgress.dismiss()
                }
            }
        })

        btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // After a finished download, a tap reopens the installer; otherwise it hides the
                // button, shows the percent label and starts the download.
                if (downloaded) {
                    openAPK(path);
                } else {
                    btn.visibility = View.GONE
                    num.visibility = View.VISIBLE

                    HTTPCaller.getInstance().downloadFile(apkUrl, path, null, object : ProgressUIListener() {
                        override fun onUIProgressChanged(numBytes: Long, totalBytes: Long, percent: Float, speed: Float) {
                            Log.i("ansen", "dowload file content numBytes:" + numBytes + " totalBytes:" + totalBytes + " percent:" + percent + " speed:" + speed)
                            update = true
                            // percent runs from 0 to 1 and toInt truncates, so 0.427 becomes 42
                            // and the label shows "42%".
                            val progress = (percent * 100).toInt()
                            num.text = progress.toString() + "%"
                            Thread(object : Runnable {
                                override fun run() {
                                    dialog_pb.progress = progress
                                }
                            }).start()
                            // The install is started only when percent reaches exactly 1. downloaded
                            // then lets a later button tap reopen the installer without
                            // downloading again.
                            if (percent == 1f) {
                                downloaded = true
                                update = false
                                btn.visibility = View.VISIBLE
                                openAPK(path);
                            }
                        }
                    })
                }
            }
        })
    }

    internal fun openAPK(fileSavePath: String) {
        // If the signature check fails, the method returns without launching anything.
        val file = File(fileSavePath)
        // A downloaded file that fails the signature check is deleted and downloaded is cleared, so the
        // next button tap downloads again instead of reopening the rejected file.
        if (!isSignedLikeThisApp(fileSavePath)) {
            file.delete()
            downloaded = false
            return
        }
        val intent = Intent(Intent.ACTION_VIEW)
        var fileUri: Uri
        // 7.0 及以上通过 FileProvider 获取 Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority string must match the FileProvider declared for the app; on these
            // versions a plain file Uri passed to another app is rejected.
            fileUri = FileProvider.getUriForFile(mContext!!, "com.task.jjb.fileProvider", file)
            // 给目标文件临时授权
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            fileUri = Uri.fromFile(file)
        }
        // 文件作为数据源
        intent.setDataAndType(fileUri, "application/vnd.android.package-archive")

        mContext?.startActivity(intent)

    }

    // 安装包须与当前应用包名一致且签名相同
    @Suppress("DEPRECATION")
    private fun isSignedLikeThisApp(apkPath: String): Boolean {
        // Without a context there is nothing to compare against, so the file is rejected.
        val context = mContext ?: return false
        return try {
            val pm = context.packageManager
            // A null result means the archive could not be parsed as a package, which also rejects
            // it.
            val archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES) ?: return false
            if (archive.packageName != context.packageName) return false
            val installed = pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
            // The signatures are compared as sets, so order and duplicates are ignored. The
            // isNotEmpty check matters because two empty sets would otherwise compare equal.
            val archiveSigs = archive.signatures?.toSet() ?: return false
            val installedSigs = installed.signatures?.toSet() ?: return false
            archiveSigs.isNotEmpty() && archiveSigs == installedSigs
        } catch (e: Exception) {
            false
        }
    }
}
