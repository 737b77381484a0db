// Stand-ins for the IM module's list data types.
package com.yy.hiyo.im.base.data

import com.yy.appbase.data.ImMessageDBBean

interface IIMdata {
    val messageDBBean: ImMessageDBBean?
}

interface INewImData<T, R>

class ImMsgScreenData(val list: List<IIMdata>, val state: ListDataState)

enum class ListDataState { ADD, DEL }
