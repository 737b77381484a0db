/*
 * Attaches to the first IM page it is asked to observe and stays attached until that page's
 * ON_DESTROY. That event detaches it and frees it for the next page.
 */
package com.yy.im.module.room.ai

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.yy.appbase.im.ImLifeEventDispatcher
import com.yy.base.logger.MLog

/** Follows an AI chat's IM page from the first observe until the page is destroyed. */
class AiPresenter : LifecycleObserver {
    private var dispatcher: ImLifeEventDispatcher? = null

    fun observe(uid: Long, dispatcher: ImLifeEventDispatcher) {
        // Repeat calls are ignored while a page is held, so a resume cannot register it twice.
        if (this.dispatcher == null) {
            MLog.info("AiPresenter", "observe ai chat with $uid")
            this.dispatcher = dispatcher
            dispatcher.lifecycle.addObserver(this)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        dispatcher?.lifecycle?.removeObserver(this)
        dispatcher = null
    }
}
