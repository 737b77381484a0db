// Sign-in stand-in: the signed-in uid is the one a run or test sets (0: signed out).
package com.yy.appbase.account

object AccountUtil {
    var signedInUid = 0L

    fun getUid(): Long = signedInUid
}
