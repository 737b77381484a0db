// Stand-in for the app's message bus: hands a message to the handler registered for its what.
package com.yy.framework.core

import android.os.Message

class MsgDispatcher {
    /** Only tests register handlers: the modules that do are outside. */
    val handlers = HashMap<Int, (Message) -> Unit>()

    fun sendMessage(msg: Message) {
        handlers[msg.what]?.invoke(msg)
    }

    fun sendMessage(what: Int, obj: Any?) {
        val msg = Message()
        msg.what = what
        msg.obj = obj
        sendMessage(msg)
    }

    companion object {
        private val instance = MsgDispatcher()

        fun getInstance(): MsgDispatcher = instance
    }
}
