/*
 * Drives IMPostVM on a launched chat page. It covers the Hi guide button and its dispatched
 * messages, pending Hi inserts, what a real send clears, the greeting sent on a Hi click, which
 * calls reach the send service, and the quoted post's visibility across a resume.
 */
package com.yy.im

import android.view.View
import android.view.animation.DecelerateInterpolator
import com.yy.appbase.data.UserInfoBean
import com.yy.im.module.room.utils.ChatMessageDataGenerator
import com.yy.im.module.room.utils.ChatMessageDataGenerator.TYPE_GAME_INVITE
import com.yy.im.module.room.utils.ChatMessageDataGenerator.TYPE_HI
import com.yy.im.module.room.utils.HiGuideEvents.HiMessage
import org.junit.Assert.*
import org.junit.Test

class IMPostVMTest : ImTest() {
    private val heard = ArrayList<HiMessage>()
    /**
     * The observer is added after launch, so heard holds only the messages from the test's own
     * calls.
     */
    private val page by lazy { launch().also { it.ctx.hiMessageDispatcher.observers.add { m -> heard.add(m) } } }
    private val button by lazy { page.view(R.id.hi_guide_button) }

    @Test
    fun showHiGuideSlidesTheButtonInAndTellsObservers() {
        page.postVm.showHiGuide(TARGET)
        assertEquals(View.VISIBLE, button.visibility)
        assertTrue(button.animation.interpolator is DecelerateInterpolator)
        // Type 1 with no countdown or text marks the guide being shown.
        assertEquals(listOf(HiMessage(1, TARGET, null, null)), heard)
    }

    @Test
    fun pendingHiIsShownOnceAndNotSent() {
        page.postVm.setPendingHi(TARGET, null)
        page.postVm.setPendingHi(TARGET, null)
        // The second call adds nothing: one Hi is listed and none is sent.
        assertEquals(1, page.ofType(TYPE_HI).size)
        assertTrue(sent.isEmpty())
    }

    @Test
    fun realSendDismissesGameCardAndHiGuide() {
        storeSession("p1")
        val guided = launch(gameId = "g1")
        val guideButton = guided.view(R.id.hi_guide_button)
        // With a stored post and game g1, the page lists a game card and a Hi; a single real text
        // send removes both.
        guided.ctx.msgVM.sendText("hello", TARGET, null, null)
        assertTrue(guided.ofType(TYPE_GAME_INVITE).isEmpty() && guided.ofType(TYPE_HI).isEmpty())
        assertFalse(guided.postManager().isGameCardShown())
        assertEquals(View.VISIBLE, guideButton.visibility)
        // The button stays visible until one second of looper time passes.
        idle(1)
        assertEquals(View.GONE, guideButton.visibility)
        // With nothing showing, a send leaves the button as it is.
        guided.postVm.showHiGuide(TARGET)
        guided.postVm.sendEmotion(TARGET, "[smile]")
        idle(1)
        assertEquals(View.VISIBLE, guideButton.visibility)
    }

    @Test
    fun clickOnHiWavesAndGreetsTheTarget() {
        page.ctx.userRepo.users[TARGET] = UserInfoBean(TARGET, "Amy", null)
        button.performClick()
        assertEquals(listOf("[wave]", "Hi Amy! Nice to meet you."), sent.map { it.content })
        // The countdown 3 is HI_COUNT_DOWN_SECONDS, and the text is the greeting just sent.
        assertEquals(listOf(HiMessage(2, TARGET, 3, "Hi Amy! Nice to meet you.")), heard)
        page.ctx.userRepo.users.clear()
        button.performClick()
        assertEquals("Hi! Nice to meet you.", sent.last().content)
    }

    @Test
    fun sendsReachTheSendServiceAndInsertsDoNot() {
        page.postVm.sendTextMessage(TARGET, "Amy", "a")
        page.postVm.sendMessage(ChatMessageDataGenerator.createTextMessage(null, TARGET, "b"))
        // A null message is ignored.
        page.postVm.sendMessage(null)
        page.postVm.insertMessage(ChatMessageDataGenerator.createTipsMessage("c", TARGET))
        assertEquals(listOf("a", "b"), sent.map { it.content })
        // The inserted tip is listed after the two sends without being sent.
        assertEquals(listOf("a", "b", "c"), page.messages.map { it.content })
    }

    @Test
    fun postQuoteShowsOnResumeUntilHidden() {
        val quoted = launch(postId = "p1")
        val quote = quoted.view(R.id.post_quote_view)
        assertEquals(View.VISIBLE, quote.visibility)
        quoted.postVm.hidePostQuote()
        idle()
        assertEquals(View.GONE, quote.visibility)
        assertNull(quoted.ctx.imData.postData)
        // With postData cleared, a resume does not show the quote again.
        quoted.pause().resume()
        assertEquals(View.GONE, quote.visibility)
    }
}
