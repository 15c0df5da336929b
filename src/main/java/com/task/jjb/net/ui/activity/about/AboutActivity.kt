/*
 * Shows the app version and cache size, and wires buttons for the agreement pages, an about page,
 * cache clearing and sign-out. Clearing runs clearCache on a worker thread while countDownTimer
 * runs on the UI thread. The worker reports back through handler, and the timer sets the size
 * label when it finishes. Sign-out blanks the stored id, code and token before starting
 * LoginActivity in a fresh task.
 */
package com.task.jjb.net.ui.activity.about

import android.content.Intent
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.widget.TextView
import com.task.jjb.App
import com.task.jjb.R
import com.task.jjb.net.ui.activity.login.LoginActivity
import com.task.jjb.net.ui.activity.web.BaseWebActivity
import com.task.jjb.net.ui.base.BaseActivity
import com.task.jjb.net.utils.CacheDataManager
import com.task.jjb.net.utils.ObtainVersion
import com.task.jjb.net.utils.selectDialog
import com.task.jjb.net.utils.showToast
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_about.*

class AboutActivity : BaseActivity() {

    override fun initView() {

    }

    override fun provideContentViewId(): Int {
        return R.layout.activity_about
    }

    override fun initData() {
        about_version_code.text = "v" + ObtainVersion.getVersionName(this)
        // Read on the UI thread during setup; the same call is made again after clearing to
        // refresh the label.
        about_cache_size.text = CacheDataManager.getTotalCacheSize(this)
    }

    override fun initListener() {
        super.initListener()
        about_back.setOnClickListener { finish() }
        about_user_agreement.setOnClickListener {
            var intent = Intent(this, BaseWebActivity::class.java)
            intent.putExtra("title", "用户服务协议")
            intent.putExtra("url", "http://admin.portal.example/protocol.html")
            startActivity(intent)
        }
        about_user_privacy.setOnClickListener {
            var intent = Intent(this, BaseWebActivity::class.java)
            intent.putExtra("title", "用户隐私协议")
            intent.putExtra("url", "http://admin.portal.example/secret.html")
            startActivity(intent)
        }
        about_we.setOnClickListener {
            startActivity(Intent(this, AboutWeActivity::class.java))
        }

        about_cache.setOnClickListener {
            var dialog = selectDialog(this, "是否清楚当前缓存", false)
            dialog.findViewById<TextView>(R.id.dialog_save).setOnClickListener {
                // Both start together, so the timer's 3050 ms finish falls just after the worker's
                // 3000 ms sleep and the clearing call before it.
                Thread(clearCache()).start()
                countDownTimer.start()
                dialog.dismiss()
            }
        }

        about_exit.setOnClickListener {
            var dialog = selectDialog(this, "是否退出登陆", false)
            dialog.findViewById<TextView>(R.id.dialog_save).setOnClickListener {
                App.EDIT?.putString("id", "")
                App.EDIT?.putString("code", "")
                App.EDIT?.putString("token", "")
                // commit writes synchronously, so the blanked values are stored before the login
                // screen starts.
                App.EDIT?.commit()
                dialog.dismiss()
                MobclickAgent.onProfileSignOff()
                val intent = Intent(this, LoginActivity::class.java)
                // CLEAR_TASK with NEW_TASK removes the existing activities, so pressing back from
                // login cannot return to this screen.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)

            }
        }
    }


    // Runs off the UI thread, so it never touches views and posts message 0 to handler instead.
    // Any exception is swallowed, so a failed clear sends no message.
    inner class clearCache : Runnable {
        override fun run() {
            try {
                CacheDataManager.clearAllCache(this@AboutActivity)
                Thread.sleep(3000)
                val totalCacheSize = CacheDataManager.getTotalCacheSize(this@AboutActivity)
                // Only a size text starting with "0", such as "0.0Byte", counts as cleared; any
                // other result sends nothing.
                if (totalCacheSize.startsWith("0")) {
                    handler.sendEmptyMessage(0)
                }
            } catch (e: Exception) {

            }

        }

    }

    // Created while the activity is constructed on the main thread, so handleMessage runs there
    // and may update views.
    val handler = object : Handler() {

        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg != null) {
                when (msg.what) {
                    0 -> {
                        showToast(this@AboutActivity, "清理完成")
                        try {
                            about_cache_size.text = CacheDataManager.getTotalCacheSize(this@AboutActivity)
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    // 3050 ms total with 1000 ms ticks; onTick does nothing, so only onFinish has an effect.
    var countDownTimer = object : CountDownTimer(3050, 1000) {

        override fun onFinish() {
            showToast(this@AboutActivity, "清理完成")
            // Sets a fixed label instead of recomputing the size.
            about_cache_size.text = "0.0Byte"
        }

        override fun onTick(millisUntilFinished: Long) {

        }
    }


}
