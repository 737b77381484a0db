package com.yy.im.module.room.utils

/**
 * Passed to observers through IMContext.hiMessageDispatcher.
 */
object HiGuideEvents {
    /** type 1: the Hi guide shows; type 2: the fast Hi was said, with its countdown and text. */
    data class HiMessage(val type: Int, val uid: Long, val countDown: Int?, val text: String?)
}
