// Stand-in for the bbs module's post info.
package com.yy.hiyo.bbs.base.bean.postinfo

open class BasePostInfo(val postId: String?)
