package ch.bratator.android.api.dtos

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * One group of unread chats: grouped by role ("applicant"/"advertiser") or by listing pk.
 */
@JsonClass(generateAdapter = true)
data class UnreadStateDTO(
    val role: String? = null,
    val listing: Int? = null,
    @Json(name = "unread_user_chats")
    val unreadUserChats: Int = 0,
    @Json(name = "unread_assistant_chats")
    val unreadAssistantChats: Int = 0,
)
