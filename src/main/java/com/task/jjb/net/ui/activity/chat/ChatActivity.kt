/*
 * Shows a one-to-one JMessage chat: the target user name comes from the mTargetId extra and also
 * becomes the title. load rebuilds mDatas from the local conversation list, keeping only
 * conversations with that target, and asks the list to redraw. initView runs it once, and a
 * pull-to-refresh or a successful send runs it again. If load runs before initData sets the
 * adapter, the ?. call skips the redraw, and the adapter built later starts from the already
 * filled mDatas. Two item delegates decide how each row is drawn.
 */
package com.task.jjb.net.ui.activity.chat

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.model.Conversation
import cn.jpush.im.api.BasicCallback
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.task.jjb.R
import com.task.jjb.net.ui.activity.chat.adapter.ChatFromMsgAdapter
import com.task.jjb.net.ui.activity.chat.adapter.ChatSendMsgAdapter
import com.task.jjb.net.ui.base.BaseActivity
import com.task.jjb.net.utils.showToast
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter

/**
 * 聊天: the chat with the user named by extra "mTargetId", showing its latest message as sent or
 * received; sending a text reloads it, and so does a pull.
 */
class ChatActivity : BaseActivity() {
    private var mTargetId: String? = null
    private val mDatas = ArrayList<Conversation>()

    override fun provideContentViewId(): Int = R.layout.activity_chat

    override fun initView() {
        mTargetId = intent.getStringExtra("mTargetId")
        findViewById<TextView>(R.id.base_title).text = mTargetId
        load()
    }

    override fun initData() {
        findViewById<RecyclerView>(R.id.base_rv).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.base_rv).adapter = MultiItemTypeAdapter(this, mDatas)
                .addItemViewDelegate(ChatSendMsgAdapter(this))
                .addItemViewDelegate(ChatFromMsgAdapter(this))
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.base_back).setOnClickListener { finish() }
        val sr = findViewById<SmartRefreshLayout>(R.id.base_sr)
        sr.setOnRefreshListener {
            load()
            // load reads the local list without waiting, so the refresh spinner can stop right
            // away.
            sr.finishRefresh(true)
        }
        sr.setOnLoadMoreListener {
            // There are no older pages: each load-more ends at once and is reported as
            // unsuccessful.
            sr.finishLoadMore(false)
        }
        val input = findViewById<EditText>(R.id.chat_input)
        findViewById<TextView>(R.id.chat_send).setOnClickListener {
            JMessageClient.sendSingleTextMessage(mTargetId, input.text.toString(), object : BasicCallback() {
                override fun gotResult(responseCode: Int, responseMessage: String) {
                    // Code 0 is success; any other code shows the SDK's message and leaves the
                    // typed text in place for another try.
                    if (responseCode == 0) {
                        input.setText("")
                        load()
                    } else {
                        showToast(this@ChatActivity, responseMessage)
                    }
                }
            })
        }
    }

    private fun load() {
        mDatas.clear()
        // A null mTargetId, when the extra is missing, matches no conversation that has a target
        // set, so the list stays empty.
        mDatas.addAll(JMessageClient.getConversationList().filter { it.targetId == mTargetId })
        findViewById<RecyclerView>(R.id.base_rv).adapter?.notifyDataSetChanged()
    }
}
