// Stand-ins for the growth module's message ids and its callback.
package com.yy.appbase.growth

object GrowthMsgDef {
    const val NEW_USER_CHECK_AI_OBSERVE = 1001
    const val PK_MATCH_INTERACTION_RETURN_IM = 1002
}

interface IExperimentCallBack {
    fun onNotify(obj: Any?)
}
