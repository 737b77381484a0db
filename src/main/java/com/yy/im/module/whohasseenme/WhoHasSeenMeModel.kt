/*
 * Forwards a recommended-game request for uid to IRecommendGameService, whose answer or failure
 * arrives on the callback.
 */
package com.yy.im.module.whohasseenme

import com.yy.appbase.callback.ICommonCallback
import com.yy.appbase.service.IRecommendGameService
import com.yy.appbase.service.ServiceManagerProxy

object WhoHasSeenMeModel {

    fun getRecommendGame(uid: Long, callback: ICommonCallback<String>) {
        ServiceManagerProxy.getService(IRecommendGameService::class.java).getRecommendGame(uid, callback)
    }
}
