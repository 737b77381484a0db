/*
 * Launches the IM page with a game id and a post id after storing two messages, then checks what
 * the start built from those inputs and what the pause, stop and destroy chain releases. The
 * growth handler and the stored messages are set up before the launch so that the start can see
 * them.
 */
package com.yy.im

import android.view.View
import android.widget.TextView
import com.yy.appbase.growth.GrowthMsgDef
import com.yy.appbase.service.ServiceManagerProxy
import com.yy.framework.core.MsgDispatcher
import com.yy.hiyo.channel.base.service.BigFaceService
import com.yy.hiyo.channel.base.service.IBigFaceService
import com.yy.hiyo.im.ImService
import org.junit.Assert.*
import org.junit.Test

class StartTest : ImTest() {

    @Test
    fun startMakesThePageFromItsExtrasAndLetsGoOnDestroy() {
        val bigFace = ServiceManagerProxy.getService(IBigFaceService::class.java) as BigFaceService
        var growthObj: Any? = null
        // Registered before the launch because the dispatcher drops any message whose what has no
        // handler, so registering later would leave growthObj null.
        MsgDispatcher.getInstance().handlers[GrowthMsgDef.NEW_USER_CHECK_AI_OBSERVE] = { growthObj = it.obj }
        storeMessage(ME, content = "hi there")
        storeMessage(TARGET, content = "hello back")

        val page = launch(gameId = "g1", postId = "p1")

        assertSame(page.ctx, page.postVm.mvpContext)
        assertSame(page.get(), growthObj) // ImGuideVM heard the resume
        assertEquals(listOf("hi there", "hello back"), page.messages.take(2).map { it.content })
        val quote = page.view(R.id.post_quote_view) as TextView
        assertEquals(View.VISIBLE, quote.visibility)
        assertEquals("post text p1", quote.text.toString())

        val sendService = ServiceManagerProxy.getService(ImService::class.java).sendService
        assertTrue(page.postVm in sendService.listeners)
        page.pause().stop().destroy()
        assertFalse(page.postVm in sendService.listeners)
        assertTrue(bigFace.destroyed)
    }
}
