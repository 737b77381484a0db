/*
 * Holds the page's message list and controls how messages enter it. MsgVM appends outgoing
 * messages and can hand them to ImService's send service, and it applies add or remove batches.
 * MessageListVM fills the list from the session's stored history and passes that history on to the
 * post view model.
 */
package com.yy.im.module.room.refactor.viewmodel

import com.yy.appbase.account.AccountUtil
import com.yy.appbase.data.ImMessageDBBean
import com.yy.appbase.data.MyBox
import com.yy.appbase.service.IDBService
import com.yy.appbase.service.ServiceManagerProxy
import com.yy.hiyo.im.ImService
import com.yy.hiyo.im.Utils
import com.yy.hiyo.im.base.data.IIMdata
import com.yy.hiyo.im.base.data.ImMsgScreenData
import com.yy.hiyo.im.base.data.ListDataState
import com.yy.im.chatim.IMContext
import com.yy.im.model.ChatMessageData
import com.yy.im.module.room.utils.ChatMessageDataGenerator
import java.util.concurrent.CopyOnWriteArrayList

class MsgVM(private val imContext: IMContext) {

    fun send(message: ChatMessageData, realSend: Boolean = true) {
        // The message is listed even when realSend is false, so it shows locally without reaching
        // the service.
        imContext.messageListVM.messageList.add(message)
        if (realSend) {
            ServiceManagerProxy.getService(ImService::class.java).sendService.send(message.messageDBBean)
        }
    }

    fun updateList(data: ImMsgScreenData) {
        val list = imContext.messageListVM.messageList
        // Any state other than ADD removes the batch's items.
        if (data.state == ListDataState.ADD) list.addAll(data.list) else list.removeAll(data.list)
    }

    fun sendText(text: String, uid: Long, avatar: String?, nick: String?) {
        send(ChatMessageDataGenerator.createTextMessage(nick, uid, text).apply { this.avatar = avatar })
    }
}

class MessageListVM(private val imContext: IMContext) {
    /** Iterated on a worker thread while the main thread adds. */
    val messageList = CopyOnWriteArrayList<IIMdata>()

    fun loadHistory() {
        val sessionId = Utils.getSessionId(AccountUtil.getUid(), imContext.imData.targetUid)
        @Suppress("UNCHECKED_CAST")
        val box = ServiceManagerProxy.getService(IDBService::class.java)
                .boxForGlobal(ImMessageDBBean::class.java) as MyBox<ImMessageDBBean>
        // Items may come back null and are then treated as an empty history; postVm, if already
        // set, still receives the empty list.
        box.getItemByIndex(sessionId) { items ->
            val history = items.orEmpty().map { ChatMessageData(it) }
            messageList.addAll(history)
            imContext.postVm?.sendPostList(history)
        }
    }
}
