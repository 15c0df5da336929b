/*
 * Shows a screen where the user applies to become a talent: the saved login token is read when the
 * view is set up, and tapping the button sends an apply request with that token and shows a toast
 * on success.
 */
package com.task.jjb.net.ui.fragment.invitation.talent

import android.widget.ImageView
import android.widget.TextView
import com.task.jjb.App
import com.task.jjb.R
import com.task.jjb.net.network.BaseResponseEntity
import com.task.jjb.net.network.HttpObserver
import com.task.jjb.net.ui.base.BaseActivity
import com.task.jjb.net.utils.applySchedulers
import com.task.jjb.net.utils.showToast

class InvitationTalent : BaseActivity() {
    private var token = ""
    override fun initView() {
        findViewById<TextView>(R.id.base_title).text = getString(R.string.invitation_talent)
        // The token is cached here and later passed to newWork; if App.SP is null the !! throws.
        token = App.SP?.getString("token", "")!!
    }

    override fun initData() {}

    override fun initListener() {
        findViewById<ImageView>(R.id.base_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.talent_btn).setOnClickListener {

            newWork()
        }
    }

    // 申请成为达人
    private fun newWork() {
        // The map stays empty, so the request carries only the token.
        val map = mutableMapOf<String, String>()
        App.instance!!.doUserDaren(token, map)
            .applySchedulers()
            .subscribe(object : HttpObserver<BaseResponseEntity<List<String>>>(this) {
                override fun success(t: BaseResponseEntity<List<String>>) {
                    // Only success gives feedback here; failures go to HttpObserver's own
                    // handling.
                    showToast(this@InvitationTalent,"申请成功")
                }
            })
    }
    override fun provideContentViewId(): Int {
        return (R.layout.activity_invitation_talent)
    }
}
