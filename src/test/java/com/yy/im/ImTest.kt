/*
 * Base for the Robolectric chat-page tests. Before each test it clears the registered services and
 * message handlers, signs in ME, and collects every bean the send service reports into sent.
 * Helpers store sessions and messages under SESSION, launch IMActivity with intent extras, and
 * reach into a page's context and view models. idle drives the main looper and the background
 * executor so that delayed and posted work lands.
 */
package com.yy.im

import android.content.Intent
import android.os.Looper
import android.view.View
import com.yy.appbase.account.AccountUtil
import com.yy.appbase.data.ChatSessionDBBean
import com.yy.appbase.data.ImMessageDBBean
import com.yy.appbase.data.MyBox
import com.yy.appbase.service.IDBService
import com.yy.appbase.service.ServiceManagerProxy
import com.yy.base.taskexecutor.YYTaskExecutor
import com.yy.framework.core.MsgDispatcher
import com.yy.hiyo.im.ImService
import com.yy.hiyo.im.base.IMsgSendListener
import com.yy.hiyo.im.base.ImMsgReqParam
import com.yy.hiyo.im.base.data.INewImData
import com.yy.im.chatim.IMActivity
import com.yy.im.chatim.IMContext
import com.yy.im.module.room.post.PostMessageController
import com.yy.im.module.room.refactor.viewmodel.IMPostVM
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

const val ME = 100L
const val TARGET = 200L
const val SESSION = "100_200"

@RunWith(RobolectricTestRunner::class)
abstract class ImTest {
    /**
     * A fresh list per test, since JUnit makes a new instance for each test.
     */
    val sent = ArrayList<ImMessageDBBean>()

    @Before
    fun resetStandIns() {
        // Clearing first means the getService call below and those in the test get new services
        // with nothing stored from earlier tests.
        ServiceManagerProxy.services.clear()
        MsgDispatcher.getInstance().handlers.clear()
        AccountUtil.signedInUid = ME
        ServiceManagerProxy.getService(ImService::class.java).sendService.addListener(object : IMsgSendListener {
            override fun onSendOldMsg(imMsgReqParam: ImMsgReqParam?, msgBean: ImMessageDBBean?) {
                // Only old-style sends are collected; onSendMsg is ignored.
                sent.add(msgBean!!)
            }

            override fun onSendMsg(imMsgResParam: INewImData<*, *>?) {}
        })
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> box(c: Class<T>) = ServiceManagerProxy.getService(IDBService::class.java).boxForGlobal(c) as MyBox<T>

    fun storeSession(postId: String?) =
            box(ChatSessionDBBean::class.java).put(SESSION, ChatSessionDBBean(SESSION, TARGET, postId))

    fun storeMessage(from: Long, type: Int = 1, content: String = "hello") =
            box(ImMessageDBBean::class.java).put(SESSION, ImMessageDBBean(from, ME + TARGET - from, type, content))

    fun launch(source: Int = 12, gameId: String? = null, postId: String? = null, ai: Boolean = false):
            ActivityController<IMActivity> {
        val intent = Intent(RuntimeEnvironment.getApplication(), IMActivity::class.java)
                .putExtra("target_uid", TARGET).putExtra("chat_source", source)
                .putExtra("game_id", gameId).putExtra("ai", ai)
                .putExtra("post_id", postId).putExtra("post_text", "post text $postId")
        // setup() takes the activity through create, start and resume, so onCreate's history load
        // and the resume work have run by the time it returns.
        return Robolectric.buildActivity(IMActivity::class.java, intent).setup()
    }

    val ActivityController<IMActivity>.ctx: IMContext get() = get().imContext
    val ActivityController<IMActivity>.postVm: IMPostVM get() = ctx.postVm!!
    val ActivityController<IMActivity>.messages get() = ctx.messageListVM.messageList.map { it.messageDBBean!! }
    fun ActivityController<IMActivity>.view(id: Int): View = get().findViewById(id)!!

    /**
     * Reads IMPostVM's private postManager field by reflection.
     */
    fun ActivityController<IMActivity>.postManager() = IMPostVM::class.java.getDeclaredField("postManager")
            .apply { isAccessible = true }.get(postVm) as PostMessageController

    fun ActivityController<IMActivity>.ofType(type: Int) = messages.filter { it.msgType == type }

    /** Runs the main looper, then what the background thread posts back. */
    fun idle(seconds: Long = 0) {
        // Advances the main looper clock by the given seconds, running any posts due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
        // Waits for an empty task on the background executor to finish.
        YYTaskExecutor.executor.submit {}.get()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
