package com.yy.im.module.room

import android.content.Context
import com.yy.base.utils.ResourceUtils

/**
 * The who-has-seen-me guide step reached with each target uid (0 when none). Steps only move
 * forward: a lower step never overwrites a higher one.
 */
object WhoHasSeenMeUtil {

    /**
     * ResourceUtils.context must already be set, which IMActivity.onCreate does.
     */
    private fun prefs() = ResourceUtils.context.getSharedPreferences("who_has_seen_me", Context.MODE_PRIVATE)

    fun getGuideStep(uid: Long): Int = prefs().getInt(uid.toString(), 0)

    fun setGuideStep(uid: Long, step: WhoHasSeenMeGuideStep) {
        // For example, with 2 stored, setting FIRST (1) keeps 2. An unknown uid reads as 0, so any
        // step is written.
        if (step.value > getGuideStep(uid)) {
            prefs().edit().putInt(uid.toString(), step.value).apply()
        }
    }
}
