// Stand-ins for the IM module's send listener and request.
package com.yy.hiyo.im.base

import com.yy.appbase.data.ImMessageDBBean
import com.yy.hiyo.im.base.data.INewImData

interface IMsgSendListener {
    fun onSendOldMsg(imMsgReqParam: ImMsgReqParam?, msgBean: ImMessageDBBean?)

    fun onSendMsg(imMsgResParam: INewImData<*, *>?)
}

class ImMsgReqParam(val toUid: Long)
