/*
 * Reports a Hiido event when the break-ice notice is shown; PostCardTest expects it to be logged
 * before the post card event.
 */
package com.yy.im.module.whohasseenme

import com.yy.yylite.commonbase.hiido.HiidoEvent
import com.yy.yylite.commonbase.hiido.HiidoStatis

object WhoHasSeenMeManager {

    fun onBreakIceNoticeShown() {
        HiidoStatis.reportEvent(
                HiidoEvent.obtain()
                        .eventId("20023799")
                        .put("function_id", "who_has_seen_me_break_ice_show")
        )
    }
}
