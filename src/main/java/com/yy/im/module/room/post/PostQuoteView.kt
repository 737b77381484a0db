/*
 * A TextView that shows the text of the quoted post passed to setData.
 */
package com.yy.im.module.room.post

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.yy.hiyo.im.IMPostData

class PostQuoteView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {

    fun setData(data: IMPostData) {
        text = data.text
    }
}
