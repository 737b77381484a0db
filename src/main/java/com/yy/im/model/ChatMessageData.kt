/*
 * Wraps a stored IM message bean with the sender's nick and an avatar, which sendText fills in
 * after creation.
 */
package com.yy.im.model

import com.yy.appbase.data.ImMessageDBBean
import com.yy.hiyo.im.base.data.IIMdata

class ChatMessageData(
        override val messageDBBean: ImMessageDBBean,
        val nick: String? = null,
        var avatar: String? = null
) : IIMdata
