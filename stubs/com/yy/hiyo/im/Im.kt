// Stand-ins for the IM module: quoted post data, session ids and the message send service.
package com.yy.hiyo.im

import com.yy.appbase.data.ImMessageDBBean
import com.yy.hiyo.im.base.IMsgSendListener
import com.yy.hiyo.im.base.ImMsgReqParam

class IMPostData(val postId: String, val text: String?)

object Utils {
    fun getSessionId(uid1: Long, uid2: Long): String =
            if (uid1 <= 0 || uid2 <= 0) "" else "${minOf(uid1, uid2)}_${maxOf(uid1, uid2)}"
}

class ImService {
    val sendService = SendService()
}

/** Sends messages: the server is outside, so a send is only heard by the listeners. */
class SendService {
    val listeners = ArrayList<IMsgSendListener>()

    fun addListener(listener: IMsgSendListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: IMsgSendListener) {
        listeners.remove(listener)
    }

    fun send(msg: ImMessageDBBean) {
        listeners.toList().forEach { it.onSendOldMsg(ImMsgReqParam(msg.toUid), msg) }
    }
}
