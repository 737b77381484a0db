/*
 * Drives the guide view model through launched pages. It covers the follow-guide tip after three
 * seconds, the age-level query, AI observation, growth messages on each resume, and the delayed
 * check being cancelled when the page is destroyed.
 */
package com.yy.im

import android.os.Message
import android.view.View
import android.widget.TextView
import com.yy.appbase.growth.GrowthMsgDef
import com.yy.appbase.growth.IExperimentCallBack
import com.yy.appbase.service.HomePlanService
import com.yy.appbase.service.IHomePlanService
import com.yy.appbase.service.IUserAgeLevelService
import com.yy.appbase.service.ServiceManagerProxy
import com.yy.framework.core.MsgDispatcher
import com.yy.hiyo.game.base.PkMatchInteractionResponse
import com.yy.hiyo.relation.base.IRelationService
import com.yy.hiyo.relation.base.RelationService
import com.yy.im.module.room.WhoHasSeenMeUtil
import org.junit.Assert.*
import org.junit.Test

class ImGuideVMTest : ImTest() {

    /**
     * Launches with the given chat source, lets three seconds of looper time pass, and returns the
     * tip view.
     */
    private fun tipAfter3s(source: Int = 12) = (launch(source).view(R.id.tip_view) as TextView).also { idle(3) }

    @Test
    fun followGuideNeedsTwoCountedMessagesEachWayAndSource12() {
        storeMessage(ME)
        storeMessage(ME)
        storeMessage(TARGET)
        storeMessage(TARGET, 61)
        storeMessage(TARGET, 57)
        // Two text messages are needed each way. Here TARGET has only one text, since the
        // recommend-game (61) and post-card (57) messages do not count.
        assertEquals(View.GONE, tipAfter3s().visibility)
        storeMessage(TARGET)
        // Now there are two each way, but chat source 13 shows no tip.
        assertEquals(View.GONE, tipAfter3s(13).visibility)

        val tip = tipAfter3s()
        assertEquals(View.VISIBLE, tip.visibility)
        assertEquals(tip.context.getString(R.string.tips_who_has_seen_follow_guide), tip.text.toString())
        assertEquals(3, WhoHasSeenMeUtil.getGuideStep(TARGET))
        // Step 3 is now stored, so a further page shows no tip.
        assertEquals(View.GONE, tipAfter3s().visibility)
    }

    @Test
    fun ageLevelAskedForNonFriendsWhenTheHomePlanIsOn() {
        val asked = ArrayList<Long>()
        ServiceManagerProxy.services[IUserAgeLevelService::class.java] = object : IUserAgeLevelService {
            override fun getAgeLevel(uid: Long) = 0.also { asked.add(uid) }
        }
        launch()
        ServiceManagerProxy.services[IHomePlanService::class.java] = HomePlanService(true)
        launch()
        (ServiceManagerProxy.getService(IRelationService::class.java) as RelationService).friends.add(TARGET)
        launch()
        // Only the launch with the home plan on, and TARGET not yet a friend, asked for the age
        // level.
        assertEquals(listOf(TARGET), asked)
    }

    @Test
    fun aiChatIsObservedOnce() {
        assertEquals(2, launch().get().lifecycle.observerCount)
        val page = launch(ai = true)
        assertTrue(page.ctx.imData.isAiEnabled)
        page.pause().resume()
        // A plain page has two observers; the AI page has one more, still only one more after
        // pause and resume.
        assertEquals(3, page.get().lifecycle.observerCount)
    }

    @Test
    fun growthMessagesOnEachResume() {
        var response = PkMatchInteractionResponse(5, 1)
        var observe: Message? = null
        val handlers = MsgDispatcher.getInstance().handlers
        handlers[GrowthMsgDef.NEW_USER_CHECK_AI_OBSERVE] = { observe = it }
        handlers[GrowthMsgDef.PK_MATCH_INTERACTION_RETURN_IM] = { (it.obj as IExperimentCallBack).onNotify(response) }
        val page = launch()
        // The observe message carries the target uid, and the activity itself as obj.
        assertEquals(TARGET, observe!!.data.getLong("target_uid"))
        assertSame(page.get(), observe!!.obj)
        // Response (5, 1) sets panel type 5 and sends the wave first.
        assertEquals(5, page.ctx.panelController.panelOpenType)
        assertEquals("[wave]", sent.first().content)

        sent.clear()
        response = PkMatchInteractionResponse(null, 2)
        page.ctx.panelController.panelOpenType = 5
        page.pause().resume()
        // Response (null, 2) on resume returns the panel to its default type and sends nothing.
        assertEquals(page.ctx.imData.getDefaultPanelType(), page.ctx.panelController.panelOpenType)
        assertTrue(sent.isEmpty())
    }

    @Test
    fun destroyBeforeThreeSecondsCancelsTheGuideCheck() {
        repeat(2) { storeMessage(ME); storeMessage(TARGET) }
        launch().pause().stop().destroy()
        // With two messages each way the tip would be due, but destroying the page first leaves
        // the step at 0.
        idle(3)
        assertEquals(0, WhoHasSeenMeUtil.getGuideStep(TARGET))
    }
}
