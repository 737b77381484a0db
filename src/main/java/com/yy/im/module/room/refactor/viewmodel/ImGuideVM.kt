/*
 * Runs guide checks each time the chat screen resumes: it schedules a delayed who-has-seen-me
 * follow tip, may request the target's age level, starts AI observation when enabled and notifies
 * growth code through MsgDispatcher. The PK match reply sets the panel open type and can trigger
 * the fast hi in the post view model. The tip check captures the message list on the main thread,
 * counts messages in a task run through YYTaskExecutor.execute and shows the tip back on the main
 * thread. onDestroy removes the pending delayed check.
 */
package com.yy.im.module.room.refactor.viewmodel

import android.os.Bundle
import android.os.Message
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.yy.appbase.account.AccountUtil
import com.yy.appbase.growth.GrowthMsgDef
import com.yy.appbase.growth.IExperimentCallBack
import com.yy.appbase.service.IHomePlanService
import com.yy.appbase.service.IUserAgeLevelService
import com.yy.appbase.service.ServiceManagerProxy
import com.yy.base.taskexecutor.YYTaskExecutor
import com.yy.base.utils.ResourceUtils
import com.yy.framework.core.MsgDispatcher
import com.yy.hiyo.game.base.PkMatchInteractionResponse
import com.yy.hiyo.im.base.data.IIMdata
import com.yy.hiyo.relation.base.IRelationService
import com.yy.im.R
import com.yy.im.chatim.IMViewModel
import com.yy.im.module.room.WhoHasSeenMeGuideStep
import com.yy.im.module.room.ai.AiGuideUtil
import com.yy.im.module.room.ai.AiPresenter
import com.yy.im.module.room.post.PostItemVersion
import com.yy.im.module.room.utils.ChatMessageDataGenerator
import com.yy.im.module.room.WhoHasSeenMeUtil

class ImGuideVM: IMViewModel() {
    /**
     * Built on first use, which happens only when AI is enabled at resume.
     */
    private val mAiPresenter: AiPresenter by lazy { AiPresenter() }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
    }

    override fun onDestroy() {
        YYTaskExecutor.removeTask(checkGuideTask)
        super.onDestroy()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // Each resume posts the check with a 3000 ms delay; it is the same Runnable instance that
        // onDestroy removes.
        YYTaskExecutor.postToMainThread(checkGuideTask, 3000L)
        checkAgeLevel(targetUid())
        if(mvpContext.imData.isAiEnabled) {
            mAiPresenter.observe(targetUid(), mvpContext.getCurrentIm())
        }
        // The growth message carries the target uid under "target_uid" in its bundle and the
        // current IM object in obj.
        val message = Message()
        message.what = GrowthMsgDef.NEW_USER_CHECK_AI_OBSERVE
        val bundle = Bundle()
        bundle.putLong("target_uid", targetUid())
        message.data = bundle
        message.obj = mvpContext.getCurrentIm()
        MsgDispatcher.getInstance().sendMessage(message)
        AiGuideUtil.update(mvpContext.imData, mvpContext.chatInfo)
        MsgDispatcher.getInstance().sendMessage(GrowthMsgDef.PK_MATCH_INTERACTION_RETURN_IM, object : IExperimentCallBack {
            override fun onNotify(obj: Any?) {
                if (obj is PkMatchInteractionResponse) {
                    // A missing panelOpenType falls back to the chat data's default panel type; if
                    // postVm is null, no fast hi is sent.
                    mvpContext.panelController.panelOpenType = obj.panelOpenType ?: mvpContext.imData.getDefaultPanelType()
                    // Only action 1 triggers sayFastHi.
                    if (obj.action == 1) {
                        mvpContext.postVm?.sayFastHi()
                    }
                }
            }

        })
    }

    private fun checkAgeLevel(uid: Long) {
        val homePlanService = serviceManager.getService(IHomePlanService::class.java)
        // The age level is requested only when the home plan is enabled and the local relation
        // says the target is not a friend; the result is not used here.
        if(homePlanService.isHomePlanEnabled()) {
            if(!ServiceManagerProxy.getService(IRelationService::class.java).getRelationLocal(uid).isFriend) {
                serviceManager.getService(IUserAgeLevelService::class.java)
                        .getAgeLevel(uid)
            }
        }
    }

    /**
     * Kept as a field so the same instance can be both posted and removed.
     */
    private val checkGuideTask = Runnable {
        checkWhoHasSeenMe()
    }

    fun checkWhoHasSeenMe() {
        // Runs only for chatSource 12 and while this target's stored guide step is still below
        // THIRD_FOLLOW_GUIDE.
        if (mvpContext.imData.chatSource != 12) return
        if (WhoHasSeenMeUtil.getGuideStep(targetUid()) >= WhoHasSeenMeGuideStep.THIRD_FOLLOW_GUIDE.value) return
        val messages = mvpContext.messageListVM.messageList
        YYTaskExecutor.execute {
            // Checked again inside the task because the step may have been recorded between
            // scheduling and running.
            if (WhoHasSeenMeUtil.getGuideStep(targetUid()) >= WhoHasSeenMeGuideStep.THIRD_FOLLOW_GUIDE.value) return@execute
            val myMessages = ArrayList<IIMdata>(2)
            val friendMessages = ArrayList<IIMdata>(2)
            for (msg in messages) {
                when {
                    // when takes the first matching branch, so recommend-game and social-post
                    // messages fall into the empty branches and count for neither side, whoever
                    // sent them.
                    msg.messageDBBean?.msgType == ChatMessageDataGenerator.TYPE_RECOMMEND_GAME -> {
                    }
                    msg.messageDBBean?.msgType == PostItemVersion.SOCIAL_AND_POST.msgType -> {
                    }
                    msg.messageDBBean?.uid == AccountUtil.getUid() -> {
                        myMessages.add(msg)
                    }
                    msg.messageDBBean?.uid == targetUid() -> {
                        friendMessages.add(msg)
                    }
                }
                // Stops as soon as both sides have two messages; for example me, friend, me,
                // friend stops after the fourth.
                if (myMessages.size >= 2 && friendMessages.size >= 2) {
                    break
                }
            }
            // Fewer than two messages from either side means no tip is shown.
            if (myMessages.size < 2 || friendMessages.size < 2) {
                return@execute
            }
            YYTaskExecutor.postToMainThread {
                mvpContext.tipBar.showTip(ResourceUtils.getString(R.string.tips_who_has_seen_follow_guide))
                // Recording THIRD_FOLLOW_GUIDE makes the guide-step checks above return early on
                // later runs, so the tip shows once per target.
                WhoHasSeenMeUtil.setGuideStep(targetUid(), WhoHasSeenMeGuideStep.THIRD_FOLLOW_GUIDE)
            }
        }
    }
}
