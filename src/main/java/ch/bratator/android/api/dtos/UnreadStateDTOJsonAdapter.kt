package ch.bratator.android.api.dtos

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UnreadStateDTOJsonAdapter(moshi: Moshi) : JsonAdapter<UnreadStateDTO>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("role", "listing", "unread_user_chats", "unread_assistant_chats", "unread_count")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "role")
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "listing")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "unreadUserChats")

    override fun toString(): String = "GeneratedJsonAdapter(UnreadStateDTO)"

    override fun fromJson(reader: JsonReader): UnreadStateDTO {
        var role: String? = null
        var listing: Int? = null
        var unreadUserChats = 0
        var unreadAssistantChats = 0
        var unreadCount = 0
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> role = nullableStringAdapter.fromJson(reader)
                1 -> listing = nullableIntAdapter.fromJson(reader)
                2 -> unreadUserChats = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("unreadUserChats", "unread_user_chats", reader)
                3 -> unreadAssistantChats = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("unreadAssistantChats", "unread_assistant_chats", reader)
                4 -> unreadCount = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("unreadCount", "unread_count", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return UnreadStateDTO(role, listing, unreadUserChats, unreadAssistantChats, unreadCount)
    }

    override fun toJson(writer: JsonWriter, value: UnreadStateDTO?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("role")
        nullableStringAdapter.toJson(writer, value.role)
        writer.name("listing")
        nullableIntAdapter.toJson(writer, value.listing)
        writer.name("unread_user_chats")
        intAdapter.toJson(writer, value.unreadUserChats)
        writer.name("unread_assistant_chats")
        intAdapter.toJson(writer, value.unreadAssistantChats)
        writer.name("unread_count")
        intAdapter.toJson(writer, value.unreadCount)
        writer.endObject()
    }
}
