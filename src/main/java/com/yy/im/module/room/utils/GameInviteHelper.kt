/*
 * Tracks one invite to the game the user came from. checkGameInvite either sends the invite
 * through Callback or keeps the game as pending. reset takes back a shown invite, and
 * requestGameInvite sends a wave emotion and builds the greeting used by the fast Hi. Call
 * setCallback first, since every Callback call is skipped while the callback is null.
 */
package com.yy.im.module.room.utils

import com.yy.appbase.data.UserInfoBean
import com.yy.base.utils.ResourceUtils
import com.yy.hiyo.im.base.data.IIMdata
import com.yy.im.R
import com.yy.im.module.room.utils.ChatMessageDataGenerator.TYPE_GAME_INVITE

/**
 * Invites the target to the game the user came from, and says the fast Hi.
 */
class GameInviteHelper {

    interface Callback {
        fun onSendGameInvite(gameId: String, uid: Long, content: String)

        fun onRemoveGameInvite(uid: Long)

        fun onSendEmotion(uid: Long, emotionString: String)
    }

    private var callback: Callback? = null
    private var targetUid = 0L
    private var pendingGameId: String? = null
    private var gameCardShown = false

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    fun checkGameInvite(
            scene: Int,
            targetUid: Long,
            gameId: String,
            msgHistories: List<IIMdata>,
            allowInvite: Boolean,
            block: () -> Unit
    ) {
        this.targetUid = targetUid
        // Skipped for a blank game id, which is the page's default, and when the history already
        // holds a game invite; block runs in every case.
        if (gameId.isNotBlank() && msgHistories.none { it.messageDBBean?.msgType == TYPE_GAME_INVITE }) {
            if (allowInvite) {
                callback?.onSendGameInvite(gameId, targetUid,
                        ResourceUtils.getString(R.string.game_invite_content))
                gameCardShown = true
            } else {
                pendingGameId = gameId
            }
        }
        block()
    }

    fun isGameCardShown(): Boolean = gameCardShown

    fun hasPendingGame(): Boolean = pendingGameId != null

    /**
     * Only a shown card is removed; a pending game is simply forgotten.
     */
    fun reset() {
        if (gameCardShown) {
            callback?.onRemoveGameInvite(targetUid)
        }
        gameCardShown = false
        pendingGameId = null
    }

    fun requestGameInvite(
            scene: Int,
            myInfo: UserInfoBean?,
            yourInfo: UserInfoBean?,
            callback: (String, Int) -> Unit
    ) {
        // The wave goes to yourInfo's uid when known, else to the uid from the last
        // checkGameInvite. The lambda parameter shadows the field, so the field is reached as
        // this.callback.
        this.callback?.onSendEmotion(yourInfo?.uid ?: targetUid, WAVE_EMOTION)
        val nick = yourInfo?.nick
        val text = if (nick.isNullOrBlank()) {
            ResourceUtils.getString(R.string.hi_greeting)
        } else {
            ResourceUtils.getString(R.string.hi_greeting_nick).format(nick)
        }
        callback(text, HI_COUNT_DOWN_SECONDS)
    }

    companion object {
        const val WAVE_EMOTION = "[wave]"
        const val HI_COUNT_DOWN_SECONDS = 3
    }
}
