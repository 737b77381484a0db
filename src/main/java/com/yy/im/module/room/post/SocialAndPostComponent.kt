/*
 * Works through the latestPostId field of ChatSessionDBBean. Loading a session hands that field to
 * the block as BasePostInfo, and an arriving post message writes its content there. A shown card
 * asks the PostCallback for the Hi guide first and then a pending Hi.
 */
package com.yy.im.module.room.post

import com.yy.appbase.account.AccountUtil
import com.yy.appbase.data.ChatSessionDBBean
import com.yy.appbase.data.ImMessageDBBean
import com.yy.appbase.data.MyBox
import com.yy.hiyo.bbs.base.bean.postinfo.BasePostInfo
import com.yy.hiyo.im.Utils
import com.yy.im.module.room.refactor.viewmodel.PostCallback

/**
 * Posts kept as the latest post of each chat session; a shown post card starts the Hi guide.
 */
class SocialAndPostComponent : BasePostItemComponent() {

    override fun getItemVersion(): PostItemVersion = PostItemVersion.SOCIAL_AND_POST

    override fun onLoadChatSession(
            uid: Long,
            box: MyBox<ChatSessionDBBean>,
            session: ChatSessionDBBean,
            targetUid: Long,
            block: (BasePostInfo?) -> Unit,
    ) {
        block(session.latestPostId?.let { BasePostInfo(it) })
    }

    override fun onPostMessage(postMessage: ImMessageDBBean) {
        // With no session box there is nowhere to keep the post, so the message is dropped.
        val box = getChatSessionBox() ?: return
        val sessionId = Utils.getSessionId(AccountUtil.getUid(), postMessage.uid)
        // The index lookup may return several sessions or null, so the exact sessionId is matched.
        // If none matches, a new session is stored with the sender as target and the content as
        // its latest post.
        box.getItemByIndex(sessionId) { items ->
            val session = items?.firstOrNull { it.sessionId == sessionId }
            if (session == null) {
                box.put(sessionId, ChatSessionDBBean(sessionId, postMessage.uid, postMessage.content))
            } else {
                session.latestPostId = postMessage.content
            }
        }
    }

    override fun onPostCardShown(uid: Long, messagePage: PostCallback) {
        messagePage.showHiGuide(uid)
        messagePage.setPendingHi(uid, null)
    }
}
