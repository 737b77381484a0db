/*
 * Connects a post and greeting controller to the chat message list. It acts as PostCallback, so
 * PostMessageController builds text, hi, emotion and game-invite messages that are sent or
 * inserted through mvpContext.msgVM. It also listens to the IM send service, so any outgoing
 * message clears the hi guide. bindViews supplies the quote view and the hi button, and every
 * later touch of them is a safe call that does nothing before binding. pendingHiMessage and
 * gameInviteMessage each keep the one message of that kind inserted here, so it can be deleted
 * from the list later.
 */
package com.yy.im.module.room.refactor.viewmodel

import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.yy.appbase.account.AccountUtil
import com.yy.appbase.data.ImMessageDBBean
import com.yy.base.memoryrecycle.views.YYImageView
import com.yy.base.taskexecutor.YYTaskExecutor
import com.yy.hiyo.channel.base.service.IBigFaceService
import com.yy.hiyo.im.IMPostData
import com.yy.hiyo.im.ImService
import com.yy.hiyo.im.base.IMsgSendListener
import com.yy.hiyo.im.base.ImMsgReqParam
import com.yy.hiyo.im.base.data.IIMdata
import com.yy.hiyo.im.base.data.INewImData
import com.yy.hiyo.im.base.data.ImMsgScreenData
import com.yy.hiyo.im.base.data.ListDataState
import com.yy.im.R
import com.yy.im.chatim.IMContext
import com.yy.im.chatim.IMViewModel
import com.yy.im.model.ChatMessageData
import com.yy.im.module.room.post.PostMessageController
import com.yy.im.module.room.post.PostQuoteView
import com.yy.im.module.room.utils.HiGuideEvents.HiMessage
import com.yy.im.module.room.utils.ChatMessageDataGenerator

class IMPostVM: IMViewModel(), IMsgSendListener, PostCallback {
    private var postQuoteView: PostQuoteView? = null
    private val postManager = PostMessageController()
    private var hiGuideButton: YYImageView? = null
    private var pendingHiMessage: ChatMessageData? = null
    private var gameInviteMessage: ChatMessageData? = null

    /**
     * Resets the controller and dismisses the guide only when a game card is shown, a game is
     * pending or a hi message was inserted; otherwise a send changes nothing here.
     */
    private fun resetHiGuide() {
        if (postManager.isGameCardShown() || postManager.hasPendingGame() || pendingHiMessage != null) {
            postManager.reset()
            dismissHiGuide()
        }
    }

    /**
     * Registers this object as a send listener after base init, so onSendMsg and onSendOldMsg run
     * for sent messages; onDestroy removes the same listener.
     */
    fun attachContext(mvpContext: IMContext) {
        super.onInit(mvpContext)
        serviceManager.getService(ImService::class.java).sendService.addListener(this)
    }

    //<editor-fold defaultstate="collapsed" desc="override">
    override fun onInit(mvpContext: IMContext) {
        attachContext(mvpContext)
    }

    override fun sendTextMessage(uid: Long, nickname: String?, content: String?) {
        val msg = ChatMessageDataGenerator.createTextMessage(nickname, uid, content)
        mvpContext.msgVM.send(msg)
    }

    /**
     * Only one hi message is kept: a call while one is pending is ignored. It is sent with false,
     * like insertMessage, and the reference is kept so dismissHiGuide can delete it.
     */
    override fun setPendingHi(uid: Long, pic: String?) {
        if (pendingHiMessage == null) {
            pendingHiMessage = ChatMessageDataGenerator.createHiMessage(uid, pic)
            mvpContext.msgVM.send(pendingHiMessage!!, false)
        }
    }

    override fun sendMessage(message: ChatMessageData?) {
        if (message != null) {
            mvpContext.msgVM.send(message)
        }
    }

    override fun insertMessage(message: ChatMessageData) {
        mvpContext.msgVM.send(message, false)
    }

    override fun sendGameInvite(uid: Long, gameId: String, content: String) {
        val message = ChatMessageDataGenerator.createGameInviteMessage(uid, gameId, content)
        // The kept reference lets removeGameInvite delete exactly this message; a newer invite
        // overwrites it, so only the latest one can be removed that way.
        gameInviteMessage = message
        insertMessage(message)
    }

    override fun removeGameInvite(uid: Long) {
        gameInviteMessage?.let {
            // Deletion goes through updateList with a DEL state holding the saved message; the
            // field is cleared afterwards even when nothing was saved.
            mvpContext.msgVM.updateList(ImMsgScreenData(mutableListOf(it), ListDataState.DEL))
        }
        gameInviteMessage = null
    }

    override fun sendEmotion(uid: Long, emotionString: String) {
        // Emotions go out as ordinary text messages with no nickname.
        sendTextMessage(uid, null, emotionString)
    }

    override fun showHiGuide(uid: Long) {
        hiGuideButton?.visibility = View.VISIBLE
        val myAnim = AnimationUtils.loadAnimation(context, R.anim.hi_button_slide_in_left)
        myAnim.interpolator = DecelerateInterpolator()
        hiGuideButton?.startAnimation(myAnim)
        // The dispatched HiMessage carries 1 and the target uid with no countdown or text;
        // sayFastHi dispatches 2 with both filled.
        mvpContext.hiMessageDispatcher.dispatch(HiMessage(1, uid, null, null))
    }

    /**
     * Sends on the old path and the new path both lead to resetHiGuide.
     */
    override fun onSendOldMsg(imMsgReqParam: ImMsgReqParam?, msgBean: ImMessageDBBean?) {
        resetHiGuide()
    }

    override fun onSendMsg(imMsgResParam: INewImData<*, *>?) {
        resetHiGuide()
    }

    /**
     * The send listener is removed before base teardown, and the big face service is destroyed
     * after it.
     */
    override fun onDestroy() {
        serviceManager.getService(ImService::class.java).sendService.removeListener(this)
        super.onDestroy()
        serviceManager.getService(IBigFaceService::class.java).destroy()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // On every resume a post attached to the chat data is shown again as a quote;
        // hidePostQuote clears that data so it does not come back.
        val postData = mvpContext.imData.postData
        if (postData != null) {
            showPostQuote(postData)
        }
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="按钮交互">
    fun bindViews(postQuoteView: PostQuoteView?, btnHiGuide: YYImageView) {
        this.hiGuideButton = btnHiGuide
        this.postQuoteView = postQuoteView
        btnHiGuide.setOnClickListener {
            sayFastHi()
        }
    }

    fun addPostMessage(postMessage: ImMessageDBBean) {
        postManager.onPostMessage(postMessage)
    }

    fun showPostQuote(imPostData: IMPostData) {
        postQuoteView?.visibility = View.VISIBLE
        postQuoteView?.setData(imPostData)
    }

    /**
     * A null list becomes an empty one, and this object is passed as the callback, so the
     * controller's results return through the overrides above.
     */
    fun sendPostList(data: List<IIMdata>?) {
        postManager.handleMessageHistories(
                mvpContext.imData.chatType,
                mvpContext.imData.chatSource,
                mvpContext.imData.roomId,
                targetUid(),
                data ?: emptyList(),
                this
        )
    }

    fun hidePostQuote() {
        val postData = mvpContext.imData.postData
        if (postData != null) {
            // The data is cleared at once on the calling thread while hiding the view is posted to
            // the main thread, so callers need not be on the main thread.
            mvpContext.imData.postData = null
            YYTaskExecutor.postToMainThread {
                postQuoteView?.visibility = View.GONE
            }
        }
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="hiGuide">
    fun dismissHiGuide() {
        pendingHiMessage?.let {
            mvpContext.msgVM.updateList(ImMsgScreenData(mutableListOf(it), ListDataState.DEL))
        }
        pendingHiMessage = null
        // The slide-out runs only if the button is visible; GONE is set in onAnimationEnd so the
        // button stays visible while it animates out.
        if (hiGuideButton?.visibility == View.VISIBLE) {
            val myAnim = AnimationUtils.loadAnimation(context, R.anim.hi_button_slide_out_left)
            myAnim.interpolator = AccelerateInterpolator()
            myAnim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {

                }

                override fun onAnimationEnd(animation: Animation) {
                    hiGuideButton?.visibility = View.GONE
                }

                override fun onAnimationRepeat(animation: Animation) {

                }

            })
            hiGuideButton?.startAnimation(myAnim)
        }
    }

    fun sayFastHi() {
        // Both users are looked up by uid in the repo's user map and may be null; the target's
        // avatar and nick are passed on as nullable values.
        val myInfo = mvpContext.userRepo.users[AccountUtil.getUid()]
        val yourInfo = mvpContext.userRepo.users[targetUid()]
        // In the callback the HiMessage is dispatched before the text is sent to the target.
        postManager.requestGameInvite(mvpContext.imData.chatType, myInfo, yourInfo) { text, countDown ->
            mvpContext.hiMessageDispatcher.dispatch(HiMessage(2, targetUid(), countDown, text))
            mvpContext.msgVM.sendText(text, targetUid(), yourInfo?.avatar, yourInfo?.nick)
        }
    }
    //</editor-fold>
}
