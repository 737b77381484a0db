// Stand-in for the relation module: friendship from a local friends set.
package com.yy.hiyo.relation.base

interface IRelationService {
    fun getRelationLocal(uid: Long): RelationInfo
}

class RelationInfo(val isFriend: Boolean)

class RelationService : IRelationService {
    val friends = HashSet<Long>()

    override fun getRelationLocal(uid: Long) = RelationInfo(uid in friends)
}
