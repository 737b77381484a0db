// Stand-in for the app's recyclable image view: a plain ImageView.
package com.yy.base.memoryrecycle.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

class YYImageView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs)
