// Stand-ins for the app's service registry and the services this page asks it for.
package com.yy.appbase.service

import com.yy.appbase.callback.ICommonCallback
import com.yy.appbase.data.MyBox
import com.yy.hiyo.channel.base.service.BigFaceService
import com.yy.hiyo.channel.base.service.IBigFaceService
import com.yy.hiyo.im.ImService
import com.yy.hiyo.relation.base.IRelationService
import com.yy.hiyo.relation.base.RelationService

object ServiceManagerProxy {
    /** A test may put its own; a missing one gets its stand-in. */
    val services = HashMap<Class<*>, Any>()

    @Suppress("UNCHECKED_CAST")
    fun <T> getService(c: Class<T>): T = services.getOrPut(c) {
        when (c) {
            IDBService::class.java -> DBService()
            IHomePlanService::class.java -> HomePlanService()
            IUserAgeLevelService::class.java -> UserAgeLevelService()
            IRecommendGameService::class.java -> RecommendGameService()
            IRelationService::class.java -> RelationService()
            IBigFaceService::class.java -> BigFaceService()
            ImService::class.java -> ImService()
            else -> throw IllegalArgumentException("no service $c")
        }
    } as T
}

interface IDBService {
    fun boxForGlobal(c: Class<*>): MyBox<*>
}

interface IHomePlanService {
    fun isHomePlanEnabled(): Boolean
}

interface IUserAgeLevelService {
    fun getAgeLevel(uid: Long): Int
}

interface IRecommendGameService {
    fun getRecommendGame(uid: Long, callback: ICommonCallback<String>)
}

class DBService : IDBService {
    private val boxes = HashMap<Class<*>, MyBox<*>>()

    override fun boxForGlobal(c: Class<*>): MyBox<*> = boxes.getOrPut(c) { MyBox<Any>() }
}

class HomePlanService(var enabled: Boolean = false) : IHomePlanService {
    override fun isHomePlanEnabled() = enabled
}

class UserAgeLevelService(val levels: Map<Long, Int> = emptyMap()) : IUserAgeLevelService {
    override fun getAgeLevel(uid: Long) = levels[uid] ?: 0
}

/** The recommend-game server: answers from games (uid to game id), which a run or test fills. */
class RecommendGameService : IRecommendGameService {
    val games = HashMap<Long, String>()

    override fun getRecommendGame(uid: Long, callback: ICommonCallback<String>) {
        val game = games[uid]
        if (game == null) {
            callback.onFail(404, "no recommend game for $uid")
        } else {
            callback.onSuccess(game)
        }
    }
}
