// Stand-in for the statistics server: a reported event is logged with its fields.
package com.yy.yylite.commonbase.hiido

import com.yy.base.logger.MLog

class HiidoEvent {
    val fields = LinkedHashMap<String, String>()

    fun eventId(id: String) = put("event_id", id)

    fun put(key: String, value: String) = apply { fields[key] = value }

    companion object {
        fun obtain() = HiidoEvent()
    }
}

object HiidoStatis {
    fun reportEvent(event: HiidoEvent) {
        MLog.info("HiidoStatis", event.fields.toString())
    }
}
