/*
 * Post card versions, each carrying the message type its cards are created with.
 */
package com.yy.im.module.room.post

enum class PostItemVersion(val msgType: Int) {
    SOCIAL_AND_POST(57)
}
