package com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.msg_list.bean

import com.kk.sdk.basic.almost.KNewMultiItemEntity
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.bean.ChatListBean

/**
 * A chat message as a row of the list: its kind (itemType, kept in the cache's JSON) picks the row's
 * provider.
 */
abstract class OnLineMsgBean(override val itemType: Int) : KNewMultiItemEntity {
    var mChatModel: ChatListBean? = null

    companion object {
        /** The row for a message by who sent it and its content type; null for a kind it has none for. */
        fun onCreate(chat: ChatListBean): OnLineMsgBean? {
            val bean = if (chat.isOnUserId) {
                when (chat.contenttype) {
                    "0" -> UserMsgBean()
                    "1" -> UserMsgImgBean()
                    "2" -> UserVideoBean()
                    else -> null
                }
            } else {
                when (chat.contenttype) {
                    "0" -> ServiceMsgBean()
                    "1" -> ServiceMsgImgBean()
                    "2" -> ServiceMsgVideoBean()
                    "3" -> ServiceMoreMsgBean()
                    "4" -> ServiceMsgEmjBean()
                    else -> null
                }
            }
            bean?.mChatModel = chat
            return bean
        }

        /** One of each kind, to read a cached row back as its own class. */
        fun modelList(): List<OnLineMsgBean> = listOf(
            UserMsgBean(), UserMsgImgBean(), UserVideoBean(), ServiceMsgBean(),
            ServiceMoreMsgBean(), ServiceMsgImgBean(), ServiceMsgVideoBean(), ServiceMsgEmjBean(),
        )
    }
}

/** The user's text. */
class UserMsgBean : OnLineMsgBean(onItemType()) {
    companion object {
        fun onItemType() = 1
    }
}

/** The user's picture. */
class UserMsgImgBean : OnLineMsgBean(onItemType()) {
    companion object {
        fun onItemType() = 2
    }
}

/** The user's video. */
class UserVideoBean : OnLineMsgBean(onItemType()) {
    companion object {
        fun onItemType() = 3
    }
}

/** The service's text. */
class ServiceMsgBean : OnLineMsgBean(onItemType()) {
    companion object {
        fun onItemType() = 4
    }
}

/** The service's FAQ card, which opens the question. */
class ServiceMoreMsgBean : OnLineMsgBean(onItemType()) {
    companion object {
        fun onItemType() = 5
    }
}

/** The service's picture. */
class ServiceMsgImgBean : OnLineMsgBean(onItemType()) {
    companion object {
        fun onItemType() = 6
    }
}

/** The service's video. */
class ServiceMsgVideoBean : OnLineMsgBean(onItemType()) {
    companion object {
        fun onItemType() = 7
    }
}

/** The service's emoji picture. */
class ServiceMsgEmjBean : OnLineMsgBean(onItemType()) {
    companion object {
        fun onItemType() = 8
    }
}
