/*
 * Bundles the per-page objects that the chat view models reach through one reference, and gives
 * them the hosting activity's lifecycle. MsgVM and MessageListVM are built during construction and
 * only store this context. IMActivity attaches IMPostVM afterwards, and the panel type starts from
 * IMData's default.
 */
package com.yy.im.chatim

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.yy.appbase.data.UserInfoBean
import com.yy.appbase.im.ImLifeEventDispatcher
import com.yy.hiyo.im.IMPostData
import com.yy.im.module.room.refactor.viewmodel.IMPostVM
import com.yy.im.module.room.refactor.viewmodel.MessageListVM
import com.yy.im.module.room.refactor.viewmodel.MsgVM
import com.yy.im.module.room.utils.HiGuideEvents.HiMessage

/** What the chat page's view models share; its lifecycle is the page's. */
class IMContext(
        private val page: IMActivity,
        val imData: IMData,
        val chatInfo: ChatInfo,
        val tipBar: TipBar
) : LifecycleOwner {
    val context: Context get() = page
    val msgVM = MsgVM(this)
    val messageListVM = MessageListVM(this)
    /**
     * Null until IMActivity assigns it, so readers such as MessageListVM.loadHistory go through ?.
     */
    var postVm: IMPostVM? = null
    val hiMessageDispatcher = HiMessageDispatcher()
    val userRepo = UserRepo()
    val panelController = PanelController(imData.getDefaultPanelType())

    override val lifecycle: Lifecycle get() = page.lifecycle

    fun getCurrentIm(): ImLifeEventDispatcher = page
}

/** roomId is the game id the page was opened from a game result with ("" when none). */
class IMData(
        val targetUid: Long,
        val chatType: Int,
        val chatSource: Int,
        val roomId: String,
        var postData: IMPostData?
) {
    /**
     * Set from ChatInfo.isAi by AiGuideUtil.update during onCreate.
     */
    var isAiEnabled = false

    /**
     * Always 0, the panel type a PanelController starts with.
     */
    fun getDefaultPanelType(): Int = 0
}

class ChatInfo(val isAi: Boolean)

class HiMessageDispatcher {
    /**
     * On dispatch, each observer is called in the order it was added, on the calling thread.
     */
    val observers = ArrayList<(HiMessage) -> Unit>()

    fun dispatch(message: HiMessage) {
        observers.forEach { it(message) }
    }
}

class UserRepo {
    val users = HashMap<Long, UserInfoBean>()
}

class TipBar(private val view: TextView) {
    fun showTip(text: String) {
        view.text = text
        view.visibility = View.VISIBLE
    }
}

class PanelController(var panelOpenType: Int)
