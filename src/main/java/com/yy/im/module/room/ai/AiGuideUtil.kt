/*
 * Copies the page's AI flag from ChatInfo onto IMData as isAiEnabled.
 */
package com.yy.im.module.room.ai

import com.yy.im.chatim.ChatInfo
import com.yy.im.chatim.IMData

object AiGuideUtil {

    fun update(imData: IMData, chatInfo: ChatInfo) {
        imData.isAiEnabled = chatInfo.isAi
    }
}
