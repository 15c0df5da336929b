package com.task.jjb.net.ui.activity.chat

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView
import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.model.Conversation
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.task.jjb.R
import com.task.jjb.net.ui.base.BaseActivity
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

/**
 * 聊天: the chat with the user named by extra "mTargetId", showing its latest message; a pull
 * reloads it from JMessage.
 */
class ChatActivity : BaseActivity() {
    private var mTargetId: String? = null
    private val mDatas = ArrayList<Conversation>()

    override fun provideContentViewId(): Int = R.layout.base_layout

    override fun initView() {
        mTargetId = intent.getStringExtra("mTargetId")
        findViewById<TextView>(R.id.base_title).text = mTargetId
        load()
    }

    override fun initData() {
        findViewById<RecyclerView>(R.id.base_rv).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.base_rv).adapter = object : CommonAdapter<Conversation>(this, R.layout.item_chat_msg_list, mDatas) {
            override fun convert(holder: ViewHolder?, t: Conversation?, position: Int) {
                holder?.getView<TextView>(R.id.item_msg_user)?.text = t?.targetId
                holder?.getView<TextView>(R.id.item_msg_msg)?.text = t?.latestText
            }
        }
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.base_back).setOnClickListener { finish() }
        val sr = findViewById<SmartRefreshLayout>(R.id.base_sr)
        sr.setOnRefreshListener {
            load()
            findViewById<RecyclerView>(R.id.base_rv).adapter?.notifyDataSetChanged()
            sr.finishRefresh(true)
        }
        sr.setOnLoadMoreListener {
            sr.finishLoadMore(false)
        }
    }

    private fun load() {
        mDatas.clear()
        mDatas.addAll(JMessageClient.getConversationList().filter { it.targetId == mTargetId })
    }
}
