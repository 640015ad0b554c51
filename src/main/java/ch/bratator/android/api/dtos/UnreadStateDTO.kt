package ch.bratator.android.api.dtos

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * One group of unread chats: by role ("applicant"/"advertiser", with its unread count) or by listing pk (with its
 * unread user and assistant chats).
 */
@JsonClass(generateAdapter = true)
data class UnreadStateDTO(
    val role: String? = null,
    val listing: Int? = null,
    @Json(name = "unread_user_chats")
    val unreadUserChats: Int = 0,
    @Json(name = "unread_assistant_chats")
    val unreadAssistantChats: Int = 0,
    @Json(name = "unread_count")
    val unreadCount: Int = 0,
)
