/*
 * Builds ChatMessageData for each kind of chat message through one private create, which fixes the
 * direction per kind. Text, Hi and game invites go from the signed-in user to uid. Recommended
 * games and post cards come from uid to the user. Tips come from uid 0.
 */
package com.yy.im.module.room.utils

import com.yy.appbase.account.AccountUtil
import com.yy.appbase.data.ImMessageDBBean
import com.yy.hiyo.bbs.base.bean.postinfo.BasePostInfo
import com.yy.im.model.ChatMessageData
import com.yy.im.module.room.post.PostItemVersion

object ChatMessageDataGenerator {
    const val TYPE_TEXT = 1
    const val TYPE_TIPS = 10
    const val TYPE_HI = 62
    const val TYPE_GAME_INVITE = 63
    const val TYPE_RECOMMEND_GAME = 61

    /**
     * A null content becomes the empty string, pic becomes the wrapper's avatar, and extra goes
     * into the bean.
     */
    private fun create(type: Int, from: Long, to: Long, content: String?, nick: String? = null,
                       pic: String? = null, extra: String = "") =
            ChatMessageData(ImMessageDBBean(from, to, type, content ?: "", extra), nick, pic)

    fun createTextMessage(nickname: String?, uid: Long, content: String?) =
            create(TYPE_TEXT, AccountUtil.getUid(), uid, content, nickname)

    fun createHiMessage(uid: Long, pic: String?) = create(TYPE_HI, AccountUtil.getUid(), uid, null, pic = pic)

    fun createGameInviteMessage(uid: Long, gameId: String, content: String) =
            create(TYPE_GAME_INVITE, AccountUtil.getUid(), uid, content, extra = gameId)

    /** A system tip, from no one (uid 0). */
    fun createTipsMessage(text: String, uid: Long) = create(TYPE_TIPS, 0, uid, text)

    fun createRecommendGameMessage(data: String, uid: Long) =
            create(TYPE_RECOMMEND_GAME, uid, AccountUtil.getUid(), data)

    fun createPostCardMessage(info: BasePostInfo, uid: Long, version: PostItemVersion): ChatMessageData? {
        val postId = info.postId
        // A null or blank post id yields null instead of a card.
        return if (postId.isNullOrBlank()) null else create(version.msgType, uid, AccountUtil.getUid(), postId)
    }
}
