/*
 * Loads the newest post for a chat with a target user from the locally stored chat session and
 * inserts either a post card or a recommended-game card into the message page through
 * PostCallback. A break-ice tip follows either card. Subclasses supply the card version and turn a
 * found session into a post. Each insertion is gated by the per-user WhoHasSeenMe guide step and
 * advances it, so a user who has reached a step is not shown that content again.
 */
package com.yy.im.module.room.post

import androidx.annotation.MainThread
import com.yy.appbase.account.AccountUtil
import com.yy.appbase.callback.ICommonCallback
import com.yy.appbase.data.ChatSessionDBBean
import com.yy.appbase.data.ImMessageDBBean
import com.yy.appbase.data.MyBox
import com.yy.appbase.service.IDBService
import com.yy.appbase.service.ServiceManagerProxy
import com.yy.base.logger.MLog
import com.yy.base.utils.ResourceUtils
import com.yy.hiyo.bbs.base.bean.postinfo.BasePostInfo
import com.yy.hiyo.im.Utils
import com.yy.im.R
import com.yy.im.module.room.WhoHasSeenMeGuideStep
import com.yy.im.module.room.WhoHasSeenMeUtil
import com.yy.im.module.room.refactor.viewmodel.PostCallback
import com.yy.im.module.room.utils.ChatMessageDataGenerator
import com.yy.im.module.whohasseenme.WhoHasSeenMeManager
import com.yy.im.module.whohasseenme.WhoHasSeenMeModel
import com.yy.yylite.commonbase.hiido.HiidoEvent
import com.yy.yylite.commonbase.hiido.HiidoStatis

/**
 * Define interface for post item source
 */
abstract class BasePostItemComponent {

    /**
     * Log tag used by every method here; it is the runtime simple name of the concrete subclass,
     * not of this base class.
     */
    protected val className: String = this.javaClass.simpleName

    /**
     * Passed to createPostCardMessage in showPostCard, so each subclass decides the format of the
     * card it inserts.
     */
    protected abstract fun getItemVersion(): PostItemVersion

    /**
     * 加载本地最近的帖子消息
     * @param source 进入消息页的入口来源
     * @param block 返回帖子数据
     */
    open fun loadLatestPost(
            source: Int,
            uid: Long,
            block: (BasePostInfo?) -> Unit
    ) {
        // The session id combines the current account uid with the target uid; a blank id or a
        // missing DB box answers block with null at once, so the caller can still go on to the
        // recommend-game path.
        val msgSessionId = Utils.getSessionId(AccountUtil.getUid(), uid)
        if (msgSessionId.isNullOrBlank()) {
            block(null)
            return
        }
        val chatSessionBox = getChatSessionBox()
        if (chatSessionBox == null) {
            block(null)
            return
        }

        // If no session matches, block gets null, as for a session with no post.
        fetchChatSessionItem(msgSessionId, chatSessionBox) { box, session, targetUid ->
            if (session == null) block(null) else onLoadChatSession(uid, box, session, targetUid, block)
        }
    }

    /**
     * Called only for a matched session; implementations must eventually invoke block, because
     * PostMessageController continues its flow only from inside that callback.
     */
    protected abstract fun onLoadChatSession(
            uid: Long,
            box: MyBox<ChatSessionDBBean>,
            session: ChatSessionDBBean,
            targetUid: Long,
            block: (BasePostInfo?) -> Unit,
    )

    /**
     * 获取本地chatList持久化数据
     */
    private fun fetchChatSessionItem(
            sessionId: String, chatSessionBox: MyBox<ChatSessionDBBean>,
            block: (MyBox<ChatSessionDBBean>, session: ChatSessionDBBean?, targetUid: Long) -> Unit
    ) {
        // The box lookup is by index, but the results are filtered again for an exact sessionId
        // match; with no match, the session is null and targetUid falls back to 0.
        val requestCallback = MyBox.IGetItemsCallBack<ChatSessionDBBean> { items ->
            val session = items?.firstOrNull { it.sessionId == sessionId }
            block(chatSessionBox, session, session?.uid ?: 0L)
        }
        chatSessionBox.getItemByIndex(sessionId, requestCallback)
    }

    protected fun getChatSessionBox(): MyBox<ChatSessionDBBean>? {
        val service = ServiceManagerProxy.getService(IDBService::class.java)
        // The as? cast yields null when the service is absent or returns a box of another type;
        // loadLatestPost treats that null as no post.
        return service?.boxForGlobal(ChatSessionDBBean::class.java) as? MyBox<ChatSessionDBBean>
    }

    /**
     * 插入一条推荐游戏的卡片
     */
    fun insertRecommendGame(source: Int, uid: Long, vmCallback: PostCallback) {
        MLog.info(className, "start check insert recommend game.")
        // Guide steps are compared by value, so a user who has already had a post card or a game
        // card (both set FIRST_GAME_RECOMMEND) gets no recommendation.
        if (WhoHasSeenMeUtil.getGuideStep(uid) >= WhoHasSeenMeGuideStep.FIRST_GAME_RECOMMEND.value) {
            return
        }
        // the recommend game is only requested for entry source 12
        if (source != 12) {
            return
        }
        // On failure only a log is written and the guide step stays unchanged, so a later call can
        // request the game again.
        WhoHasSeenMeModel.getRecommendGame(uid,
                object : ICommonCallback<String> {
                    override fun onSuccess(data: String?, vararg ext: Any?) {
                        if (data.isNullOrBlank()) {
                            MLog.error(className, "getRecommendGame onSuccess but no data.")
                            return
                        }
                        val message = ChatMessageDataGenerator.createRecommendGameMessage(data, uid)
                        vmCallback.insertMessage(message)
                        // The step is marked only after the message is inserted, and the break-ice
                        // tip is tried right after it.
                        WhoHasSeenMeUtil.setGuideStep(uid, WhoHasSeenMeGuideStep.FIRST_GAME_RECOMMEND)

                        insertBreakIceNotice(uid, vmCallback)
                    }

                    override fun onFail(errCode: Int, msg: String?, vararg ext: Any?) {
                        MLog.error(className, "getRecommendGame onFail code: $errCode")
                    }
                })
    }

    @MainThread
    protected fun insertBreakIceNotice(uid: Long, vmCallback: PostCallback) {
        // Skips users at or past SECOND_BREAK_ICE_NOTICE; otherwise it inserts the tip, notifies
        // the manager and advances the step, so the tip appears at most once per user.
        if (WhoHasSeenMeUtil.getGuideStep(uid) >= WhoHasSeenMeGuideStep.SECOND_BREAK_ICE_NOTICE.value) {
            return
        }
        //insert a tips
        val tipMessage = ChatMessageDataGenerator.createTipsMessage(ResourceUtils.getString(
                R.string.tips_who_has_seen_me_break_ice), uid)
        vmCallback.insertMessage(tipMessage)
        WhoHasSeenMeManager.onBreakIceNoticeShown()
        WhoHasSeenMeUtil.setGuideStep(uid, WhoHasSeenMeGuideStep.SECOND_BREAK_ICE_NOTICE)
    }

    /**
     * No-op by default; PostMessageController forwards new post messages here.
     */
    open fun onPostMessage(postMessage: ImMessageDBBean) {
    }

    @MainThread
    fun showPostCard(info: BasePostInfo, source: Int, uid: Long, vmCallback: PostCallback) {
        val cardMessage = ChatMessageDataGenerator.createPostCardMessage(info, uid, getItemVersion())
        // If no card can be built from the post, this falls back to the recommend-game path, which
        // is still gated by source and guide step.
        if (cardMessage == null) {
            insertRecommendGame(source, uid, vmCallback)
        } else {
            // The hook runs before the card is inserted.
            onPostCardShown(uid, vmCallback)
            vmCallback.insertMessage(cardMessage)
            // Setting FIRST_GAME_RECOMMEND here makes any later insertRecommendGame for this uid
            // return early.
            WhoHasSeenMeUtil.setGuideStep(uid, WhoHasSeenMeGuideStep.FIRST_GAME_RECOMMEND)

            insertBreakIceNotice(uid, vmCallback)

            // Reports the card display with the target uid and post id.
            HiidoStatis.reportEvent(
                    HiidoEvent.obtain()
                            .eventId("20023799")
                            .put("function_id", "im_post_card_show")
                            .put("act_uid", uid.toString())
                            .put("recommend_post_id", info.postId.toString())
            )
        }
    }

    @MainThread
    protected open fun onPostCardShown(uid: Long, messagePage: PostCallback) {
    }
}
