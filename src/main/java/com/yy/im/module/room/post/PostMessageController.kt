/*
 * Coordinates post content with game invites in a chat page. After the message history loads, it
 * checks whether a post message already exists and orders GameInviteHelper's invite check and the
 * post load to suit. It then shows either a post card or a recommended game through the post
 * component. The latest PostCallback is kept so that the helper's callbacks, bound once in init,
 * reach the current page.
 */
package com.yy.im.module.room.post

import com.yy.appbase.data.ImMessageDBBean
import com.yy.appbase.data.UserInfoBean
import com.yy.base.logger.MLog
import com.yy.base.taskexecutor.YYTaskExecutor
import com.yy.hiyo.bbs.base.bean.postinfo.BasePostInfo
import com.yy.hiyo.im.base.data.IIMdata
import com.yy.im.module.room.refactor.viewmodel.PostCallback
import com.yy.im.module.room.utils.GameInviteHelper

/**
 * Post modules entry.
 */
class PostMessageController {

    private val TAG = "SocialAndPostComponent"

    private val gameHelper = GameInviteHelper()
    /**
     * Post recommend card data component
     */
    private val postComponent: BasePostItemComponent by lazy(LazyThreadSafetyMode.NONE) {
        SocialAndPostComponent()
    }

    private var currentGameId: String = ""
    /**
     * Replaced on every handleMessageHistories call; until the first call it is null, and the game
     * callbacks then do nothing.
     */
    private var messagePage: PostCallback? = null

    init {
        // The callbacks read messagePage when they fire rather than capturing it, so they always
        // go to the most recently supplied page.
        bindGameCallbacks()
    }

    /**
     * 加载到消息历史后调用
     */
    fun handleMessageHistories(
            scene: Int,
            source: Int,
            gameIdFromResult: String,
            targetUid: Long,
            msgHistories: List<IIMdata>,
            messagePage: PostCallback
    ) {
        this.currentGameId = gameIdFromResult
        this.messagePage = messagePage
        // A history item counts as a post if its msgType equals SOCIAL_AND_POST's msgType or 68.
        val hasPost = msgHistories.firstOrNull {
            it.messageDBBean?.msgType == PostItemVersion.SOCIAL_AND_POST.msgType || it.messageDBBean?.msgType == 68
        } != null

        MLog.info(TAG, "has post in msg: $hasPost")
        if (hasPost) {
            // 如果已经有发帖，那么现在要做的事情：1、允许互邀游戏  2、触发发帖展示
            gameHelper.checkGameInvite(scene, targetUid, gameIdFromResult, msgHistories, true) {
                postComponent.loadLatestPost(source, targetUid) { info ->
                    if (YYTaskExecutor.isMainThread()) {
                        showPostCard(source, targetUid, info, messagePage)
                    } else {
                        YYTaskExecutor.postToMainThread {
                            showPostCard(source, targetUid, info, messagePage)
                        }
                    }
                }
            }
        } else {
            // 应负责以下功能：
            // 1. 加载帖子数据并插入msg消息
            // 2. 如果有帖子，尝试发起游戏邀请逻辑
            postComponent.loadLatestPost(source, targetUid) { info ->
                gameHelper.checkGameInvite(scene, targetUid, gameIdFromResult, msgHistories,
                        info != null) {
                    showPostCard(source, targetUid, info, messagePage)
                }
            }
        }
    }

    fun isGameCardShown(): Boolean = gameHelper.isGameCardShown()

    fun hasPendingGame(): Boolean = gameHelper.hasPendingGame()

    fun reset() {
        // Clears only the game helper; messagePage and the stored game id are kept.
        gameHelper.reset()
    }

    fun requestGameInvite(
            scene: Int,
            myInfo: UserInfoBean?,
            yourInfo: UserInfoBean?,
            callback: (String, Int) -> Unit
    ) {
        gameHelper.requestGameInvite(scene, myInfo, yourInfo, callback)
    }

    fun onPostMessage(postMessage: ImMessageDBBean) {
        postComponent.onPostMessage(postMessage)
    }

    /**
     * 根据贴子是否为空判断是展示贴子，还是插入推荐游戏
     *
     * @see insertRecommendGame
     */
    private fun showPostCard(
            source: Int,
            targetUid: Long,
            info: BasePostInfo?,
            messagePage: PostCallback
    ) {
        // Example: no local session gives null info, so the recommend-game path runs; it still
        // inserts nothing unless source is 12 and the guide step allows it.
        if (info == null) {
            postComponent.insertRecommendGame(source, targetUid, messagePage)
        } else {
            postComponent.showPostCard(info, source, targetUid, messagePage)
        }
    }

    private fun bindGameCallbacks() {
        gameHelper.setCallback(object : GameInviteHelper.Callback {
            override fun onSendGameInvite(gameId: String, uid: Long, content: String) {
                messagePage?.sendGameInvite(uid, gameId, content)
            }

            override fun onRemoveGameInvite(uid: Long) {
                messagePage?.removeGameInvite(uid)
            }

            override fun onSendEmotion(uid: Long, emotionString: String) {
                messagePage?.sendEmotion(uid, emotionString)
            }
        })
    }
}
