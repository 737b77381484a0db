// Stand-in for the app's resource helper: reads from the app context that the start sets.
package com.yy.base.utils

import android.content.Context

object ResourceUtils {
    lateinit var context: Context

    fun getString(id: Int): String = context.getString(id)
}
