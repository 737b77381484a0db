// Stand-in for the channel module's big face (emoji effect) service.
package com.yy.hiyo.channel.base.service

interface IBigFaceService {
    fun destroy()
}

class BigFaceService : IBigFaceService {
    var destroyed = false

    override fun destroy() {
        destroyed = true
    }
}
