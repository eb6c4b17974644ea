package com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.msg_list.util

import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.bean.ChatListBean
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.msg_list.bean.OnLineMsgBean

/**
 * 1.类描述：消息仓库提供的所有消息回调
 */

interface DataRepositoryCallback {

    /**
     * 未读消息恢复状态
     */
    fun refreshReadList(readMap: Map<String, String>)

    /**
     * 未读消息
     */
    fun chatList(ls: List<OnLineMsgBean>)

    /**
     * 消息列表
     */
    fun chatListLooper(ls: List<OnLineMsgBean>)

    /**
     * 列表的头数据(离线消息)
     */
    fun chatFormer(ls: List<OnLineMsgBean>)

    /**
     * 获取最后一条比需要发的消息要小的消息
     */
    fun getLastChat(): ChatListBean?

    /**
     * 获取第一条
     */
    fun getFirstChat(): ChatListBean?

    /**
     * 获取所有的未读消息个数
     */
    fun getChatListUnRead(): MutableList<ChatListBean>
}
