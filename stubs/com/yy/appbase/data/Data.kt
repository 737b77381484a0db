// Stand-ins for the app's DB beans and its DB box (kept in memory).
package com.yy.appbase.data

class ChatSessionDBBean(val sessionId: String, val uid: Long, var latestPostId: String?)

/** uid is the sender; extra carries what the content does not (a game invite's game id). */
class ImMessageDBBean(val uid: Long, val toUid: Long, val msgType: Int, val content: String, val extra: String = "")

class UserInfoBean(val uid: Long, val nick: String?, val avatar: String?)

class MyBox<T> {
    private val items = HashMap<String, MutableList<T>>()

    fun put(index: String, item: T) {
        items.getOrPut(index) { ArrayList() }.add(item)
    }

    fun getItemByIndex(index: String, callback: IGetItemsCallBack<T>) {
        callback.onGetItems(items[index]?.toList())
    }

    fun interface IGetItemsCallBack<T> {
        fun onGetItems(items: List<T>?)
    }
}
