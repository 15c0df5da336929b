/*
 * Claims conversations whose latest message was sent by this user and binds that message's text
 * into the outgoing-message row layout.
 */
package com.task.jjb.net.ui.activity.chat.adapter

import android.content.Context

import cn.jpush.im.android.api.model.Conversation

import com.task.jjb.R
import com.zhy.adapter.recyclerview.base.ItemViewDelegate
import com.zhy.adapter.recyclerview.base.ViewHolder

/**
 * Item delegate for a Conversation whose latest message was sent by this user (main_chat_send_msg).
 */
class ChatSendMsgAdapter(private val context: Context) : ItemViewDelegate<Conversation> {


    override fun getItemViewLayoutId(): Int = R.layout.main_chat_send_msg


    /**
     * A null item compares null to true and is rejected; true and false exclude each other, so the
     * two delegates never both match one item.
     */
    override fun isForViewType(item: Conversation?, position: Int): Boolean = item?.isLatestSent == true


    override fun convert(holder: ViewHolder?, t: Conversation?, position: Int) {
        holder?.setText(R.id.chat_send_msg, t?.latestText)
    }
}
