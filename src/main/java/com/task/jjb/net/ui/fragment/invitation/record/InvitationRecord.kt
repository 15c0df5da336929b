/*
 * Shows the invitation record screen, holding a page number starting at one and a list of invite
 * entries created in initView.
 */
package com.task.jjb.net.ui.fragment.invitation.record

import com.task.jjb.R
import com.task.jjb.net.ui.base.BaseActivity
import com.task.jjb.net.ui.fragment.invitation.report.UserInviteListBean

class InvitationRecord : BaseActivity() {

    private var pageno: Int = 1
    /**
     * Must be assigned in initView before any read, or access throws.
     */
    private lateinit var data: MutableList<UserInviteListBean.Data>
    override fun provideContentViewId(): Int {

        return R.layout.activity_invitation_record;
    }

    override fun initData() {
        newWork()
    }

    private fun getUserInfo() {

    }

    private fun newWork() {

    }

    override fun initView() {
        data= mutableListOf()
    }

    override fun initListener() {
    }
}
