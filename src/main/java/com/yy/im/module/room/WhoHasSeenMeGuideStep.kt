/*
 * Ordered guide steps; WhoHasSeenMeUtil compares their values so that a stored step only rises.
 */
package com.yy.im.module.room

enum class WhoHasSeenMeGuideStep(val value: Int) {
    FIRST_GAME_RECOMMEND(1),
    SECOND_BREAK_ICE_NOTICE(2),
    THIRD_FOLLOW_GUIDE(3)
}
