/*
 * Shows the JMessage conversation list in a RecyclerView. initView fills mDatas from
 * JMessageClient, and initData binds an adapter over that same list. Pull-to-refresh clears and
 * refills the list, then notifies the adapter. Tapping a row opens ChatActivity with the
 * conversation's target id, and load-more only ends the loading state as failed.
 */
package com.task.jjb.net.ui.activity.chat

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.widget.TextView
import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.model.Conversation
import com.task.jjb.R
import com.task.jjb.net.ui.base.BaseActivity
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import kotlinx.android.synthetic.main.base_layout.*

class MessageList : BaseActivity() {
    // Shared with the adapter by reference, and refresh changes it in place rather than replacing
    // it, so the adapter keeps seeing current data.
    private var mDatas: MutableList<Conversation>? = null

    override fun provideContentViewId(): Int = R.layout.base_layout

    override fun initView() {
        findViewById<TextView>(R.id.base_title).text = "消息列表"
        mDatas = ArrayList()
        IM()
    }

    override fun initData() {
        base_rv.layoutManager = LinearLayoutManager(this@MessageList)
        base_rv.adapter = object : CommonAdapter<Conversation>(this@MessageList, R.layout.item_chat_msg_list, mDatas) {
            override fun convert(holder: ViewHolder?, t: Conversation?, position: Int) {
                holder?.getView<TextView>(R.id.item_msg_user)?.text = t?.targetId as String
                holder?.getView<TextView>(R.id.item_msg_msg)?.text = t?.latestText as String
                holder?.itemView?.setOnClickListener {
                    val intent = Intent(this@MessageList, ChatActivity::class.java)
                    intent.putExtra("mTargetId", t!!.targetId)
                    startActivity(intent)
                }
            }
        }
    }

    private fun IM() {
        JMessageClient.getMyInfo()
        val conversationList = JMessageClient.getConversationList()
        mDatas?.addAll(conversationList)
    }

    override fun initListener() {
        base_back.setOnClickListener {
            finish()
        }
        base_sr.setOnRefreshListener { it ->
            if (mDatas != null) {
                if (mDatas!!.size > 0) {
                    mDatas?.clear()
                }
            }

            // The clear is skipped only when the list is already empty, so this refill never adds
            // duplicate entries.
            mDatas?.addAll(JMessageClient.getConversationList())
            base_rv.adapter?.notifyDataSetChanged()
            base_sr.finishRefresh(true)
        }

        // No paging exists here, and both finish calls report failure so the refresh layout stops
        // waiting.
        base_sr.setOnLoadMoreListener { it ->
            base_sr.finishRefresh(false)
            base_sr.finishLoadMore(false)
        }
    }
}
