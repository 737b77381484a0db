/*
 * Base for the page's view models. onInit stores the IMContext and registers the model on its
 * lifecycle; after that, context and targetUid read through it.
 */
package com.yy.im.chatim

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.yy.appbase.service.ServiceManagerProxy

/** Base of the chat page's view models; each observes its IMContext's lifecycle. */
open class IMViewModel : LifecycleObserver {
    lateinit var mvpContext: IMContext
        private set
    val context: Context get() = mvpContext.context
    val serviceManager = ServiceManagerProxy

    /**
     * Must run before context or targetUid is used, since both read the lateinit mvpContext and
     * throw until it is set.
     */
    open fun onInit(mvpContext: IMContext) {
        this.mvpContext = mvpContext
        mvpContext.lifecycle.addObserver(this)
    }

    fun targetUid(): Long = mvpContext.imData.targetUid

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    open fun onDestroy() {
    }
}
