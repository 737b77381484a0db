/*
 * Actions a post card asks of the chat page. IMPostVM implements them in the tests, where the send
 * calls reach the send service and insertMessage only lists the message.
 */
package com.yy.im.module.room.refactor.viewmodel

import com.yy.im.model.ChatMessageData

interface PostCallback {
    fun sendTextMessage(uid: Long, nickname: String?, content: String?)

    fun setPendingHi(uid: Long, pic: String?)

    fun sendMessage(message: ChatMessageData?)

    fun showHiGuide(uid: Long)

    fun insertMessage(message: ChatMessageData)

    fun sendGameInvite(uid: Long, gameId: String, content: String)

    fun removeGameInvite(uid: Long)

    fun sendEmotion(uid: Long, emotionString: String)
}
