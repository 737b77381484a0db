/*
 * Checks what a launched page builds from stored data. It covers the latest-post card with its Hi
 * guide, break-ice tip and Hiido events, the recommended game for chat source 12, the invite to a
 * game opened from a result, a post message stored as the session's latest post, and an empty page
 * while signed out.
 */
package com.yy.im

import android.view.View
import com.yy.appbase.account.AccountUtil
import com.yy.appbase.data.ImMessageDBBean
import com.yy.appbase.service.IDBService
import com.yy.appbase.service.IRecommendGameService
import com.yy.appbase.service.RecommendGameService
import com.yy.appbase.service.ServiceManagerProxy
import com.yy.base.utils.ResourceUtils
import com.yy.im.module.room.WhoHasSeenMeUtil
import com.yy.im.module.room.utils.ChatMessageDataGenerator.TYPE_GAME_INVITE
import com.yy.im.module.room.utils.ChatMessageDataGenerator.TYPE_HI
import com.yy.im.module.room.utils.ChatMessageDataGenerator.TYPE_TIPS
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.shadows.ShadowLog

class PostCardTest : ImTest() {

    private fun step() = WhoHasSeenMeUtil.getGuideStep(TARGET)

    @Test
    fun latestPostShowsCardHiGuideAndBreakIceTipOnce() {
        storeSession("p1")
        val page = launch()

        assertEquals(listOf("p1"), page.ofType(57).map { it.content })
        assertEquals(View.VISIBLE, page.view(R.id.hi_guide_button).visibility)
        assertEquals(1, page.ofType(TYPE_HI).size)
        // The page reaches guide step 2 along with showing the break-ice tip.
        assertEquals(2, step())
        val tip = ResourceUtils.getString(R.string.tips_who_has_seen_me_break_ice)
        assertEquals(listOf(tip), page.ofType(TYPE_TIPS).map { it.content })
        // Hiido events are logged in order: the break-ice event first, then the card event with
        // the target and post id.
        assertEquals(listOf("{event_id=20023799, function_id=who_has_seen_me_break_ice_show}",
                "{event_id=20023799, function_id=im_post_card_show, act_uid=200, recommend_post_id=p1}"),
                ShadowLog.getLogsForTag("HiidoStatis").map { it.msg })
        assertTrue(sent.isEmpty())
        // The card sets FIRST again, which must not step back from SECOND and repeat the tip.
        val again = launch()
        assertEquals(1, again.ofType(57).size)
        assertTrue(again.ofType(TYPE_TIPS).isEmpty())
        assertEquals(2, step())
    }

    @Test
    fun recommendGameOnlyForSource12UntilANonBlankGameIsShown() {
        val server = ServiceManagerProxy.getService(IRecommendGameService::class.java) as RecommendGameService
        assertTrue(launch().messages.isEmpty()) // no game: onFail
        server.games[TARGET] = " "
        assertTrue(launch().messages.isEmpty())
        // A blank game shows nothing and leaves the step at 0.
        assertEquals(0, step())
        server.games[TARGET] = "g1"
        assertTrue(launch(source = 13).messages.isEmpty())

        val page = launch()
        assertEquals(listOf("g1"), page.ofType(61).map { it.content })
        assertEquals(1, page.ofType(TYPE_TIPS).size)
        // Showing the game and its tip moves the step to 2.
        assertEquals(2, step())
        server.games[TARGET] = "g2"
        // Once step 2 is reached, a new game g2 is not shown.
        assertTrue(launch().messages.isEmpty())
    }

    @Test
    fun gameFromResultIsInvitedWithAPostAndPendingWithout() {
        storeSession("p1")
        val page = launch(gameId = "g1")
        assertEquals(listOf("g1"), page.ofType(TYPE_GAME_INVITE).map { it.extra })
        // With a post card, the game invite is sent and marked shown.
        assertTrue(page.postManager().isGameCardShown())
        val noGame = launch()
        // A page with no game id neither shows nor holds a game.
        assertFalse(noGame.postManager().isGameCardShown() || noGame.postManager().hasPendingGame())
        storeMessage(ME, TYPE_GAME_INVITE)
        val invited = launch(gameId = "g1")
        assertEquals(1, invited.ofType(TYPE_GAME_INVITE).size)
        // A game invite already in the history stops a second one.
        assertFalse(invited.postManager().isGameCardShown())

        // Removing the DB service drops the earlier stores, so the next page sees only a session
        // without a post.
        ServiceManagerProxy.services.remove(IDBService::class.java)
        storeSession(null)
        val noPost = launch(gameId = "g1")
        assertTrue(noPost.ofType(TYPE_GAME_INVITE).isEmpty())
        // Without a post, the game is kept pending instead of being invited.
        assertTrue(noPost.postManager().hasPendingGame())
    }

    @Test
    fun postMessageBecomesTheSessionsLatestPost() {
        launch().postVm.addPostMessage(ImMessageDBBean(TARGET, ME, 57, "p9"))
        // A post message from TARGET becomes the latest post and shows as the card on the next
        // launch.
        assertEquals(listOf("p9"), launch().ofType(57).map { it.content })
    }

    @Test
    fun historyHoldingAPostStillShowsTheCard() {
        storeSession("p1")
        storeMessage(TARGET, 68, "p0")
        // A stored message of type 68 does not replace the session's p1 card.
        assertEquals(listOf("p1"), launch().ofType(57).map { it.content })
    }

    @Test
    fun signedOutShowsNoCard() {
        AccountUtil.signedInUid = 0
        storeSession("p1")
        // Signed in as uid 0, the page lists no messages at all.
        assertTrue(launch().messages.isEmpty())
    }
}
