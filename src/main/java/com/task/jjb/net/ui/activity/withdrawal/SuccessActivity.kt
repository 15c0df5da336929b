package com.task.jjb.net.ui.activity.withdrawal

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.task.jjb.R
import com.task.jjb.net.ui.base.BaseActivity

/**
 * 提现成功. The result always carries an Intent, so WithdrawalActivity closes too and hands the code
 * on to MainActivity: 101 opens the make-money tab, 102 reloads the balance on the me tab.
 */
class SuccessActivity : BaseActivity() {

    override fun provideContentViewId(): Int = R.layout.activity_success

    override fun initView() {
        findViewById<TextView>(R.id.success_money).text = "成功提现${intent.getStringExtra("money")}元"
    }

    override fun initData() {
    }

    override fun initListener() {
        // Back and done both return 102, which reloads the balance; only the make-money button
        // returns 101.
        findViewById<ImageView>(R.id.base_back).setOnClickListener { close(102) }
        findViewById<TextView>(R.id.success_done).setOnClickListener { close(102) }
        findViewById<TextView>(R.id.success_make_money).setOnClickListener { close(101) }
    }

    private fun close(resultCode: Int) {
        // The system back key does not pass through here, so it leaves the default RESULT_CANCELED
        // with no Intent.
        setResult(resultCode, Intent())
        finish()
    }
}
