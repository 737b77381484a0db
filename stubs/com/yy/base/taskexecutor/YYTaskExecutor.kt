// Stand-in for the app's task executor: a main-looper Handler and one background thread.
package com.yy.base.taskexecutor

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object YYTaskExecutor {
    private val mainHandler = Handler(Looper.getMainLooper())
    val executor: ExecutorService = Executors.newSingleThreadExecutor()

    fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

    fun postToMainThread(task: Runnable) {
        mainHandler.post(task)
    }

    fun postToMainThread(task: Runnable, delayMs: Long) {
        mainHandler.postDelayed(task, delayMs)
    }

    fun removeTask(task: Runnable) {
        mainHandler.removeCallbacks(task)
    }

    fun execute(task: Runnable) {
        executor.execute(task)
    }
}
