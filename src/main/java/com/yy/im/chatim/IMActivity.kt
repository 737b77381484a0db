/*
 * Hosts one chat page. It reads the target, chat type, source, game id, AI flag and optional
 * quoted post from the launching intent, builds the shared IMContext from them, sets up the post
 * and guide view models, and then loads the session's history. It is also the lifecycle owner for
 * the whole page: each of the six activity callbacks forwards its event into the page's own
 * LifecycleRegistry, so view models registered on IMContext follow the activity's state.
 */
package com.yy.im.chatim

import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import com.yy.appbase.im.ImLifeEventDispatcher
import com.yy.base.utils.ResourceUtils
import com.yy.hiyo.im.IMPostData
import com.yy.im.R
import com.yy.im.module.room.ai.AiGuideUtil
import com.yy.im.module.room.refactor.viewmodel.IMPostVM
import com.yy.im.module.room.refactor.viewmodel.ImGuideVM

class IMActivity : Activity(), ImLifeEventDispatcher {
    override val lifecycle = LifecycleRegistry(this)
    lateinit var imContext: IMContext
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before anything else in onCreate, because ResourceUtils.context backs the string
        // lookups and the shared preferences that the guide code reads.
        ResourceUtils.context = applicationContext
        setContentView(R.layout.activity_im)
        // Without a post_id extra there is no quoted post; post_text may still be null.
        val postData = intent.getStringExtra("post_id")?.let {
            IMPostData(it, intent.getStringExtra("post_text"))
        }
        val imData = IMData(intent.getLongExtra("target_uid", 0), intent.getIntExtra("chat_type", 0),
                intent.getIntExtra("chat_source", 0), intent.getStringExtra("game_id") ?: "", postData)
        imContext = IMContext(this, imData, ChatInfo(intent.getBooleanExtra("ai", false)),
                TipBar(findViewById<TextView>(R.id.tip_view)!!))
        AiGuideUtil.update(imData, imContext.chatInfo)
        val postVm = IMPostVM()
        // Assigned before loadHistory below, which hands the history to postVm only if postVm is
        // already set.
        imContext.postVm = postVm
        postVm.onInit(imContext)
        ImGuideVM().onInit(imContext)
        postVm.bindViews(findViewById(R.id.post_quote_view), findViewById(R.id.hi_guide_button)!!)
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        imContext.messageListVM.loadHistory()
    }

    override fun onStart() {
        super.onStart()
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }

    override fun onResume() {
        super.onResume()
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    override fun onPause() {
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        super.onPause()
    }

    override fun onStop() {
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        super.onStop()
    }

    override fun onDestroy() {
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        super.onDestroy()
    }
}
