/*
 * Wraps one SharedPreferences file in which every value, including booleans, integers and
 * instants, is stored as a string and parsed when read. A missing value reads as null. Each put
 * goes through putRawString, which opens its own edit. Objects are written as JSON with
 * toJsonString and read back with parseJson against a reflective Type.
 */
package app.core

import android.content.Context
import android.content.SharedPreferences
import android.os.Looper
import androidx.core.content.edit
import com.google.gson.reflect.TypeToken
import java.time.Instant
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.measureTimedValue

/**
 * Base class for SharedPreferences operations.
 * Provides common methods for getting/putting typed values including JSON-encoded objects.
 */
open class PreferenceStore(private val preferences: SharedPreferences) {

    /**
     * Opens the named preferences file in private mode.
     */
    constructor(context: Context, name: String) : this(context.getSharedPreferences(name, Context.MODE_PRIVATE))
    
    private fun putRawString(key: String, value: String) {
        preferences.edit {
            putString(key, value)
        }
    }
    
    protected fun clearAll() {
        preferences.edit {
            clear()
        }
    }
    
    protected fun removeKeys(keys: Collection<String>) {
        // An empty collection returns early without opening an editor.
        if (keys.isEmpty()) return
        preferences.edit {
            for (key in keys) {
                remove(key)
            }
        }
    }

    /**
     * Reads true only for "true" in any letter case; any other stored text gives false, not null.
     */
    fun getBoolean(key: String): Boolean? = preferences.getString(key, null)?.toBoolean()
    
    /**
     * Instants are kept as epoch milliseconds; non-numeric text gives null.
     */
    fun getInstant(key: String): Instant? = preferences.getString(key, null)?.toLongOrNull()?.let(Instant::ofEpochMilli)
    
    /**
     * Text that is not a valid Int, including values out of range, gives null.
     */
    fun getInteger(key: String): Int? = preferences.getString(key, null)?.toIntOrNull()
    
    /**
     * Times the read and logs an error when it takes more than 100 ms, noting whether it ran on
     * the main thread.
     */
    protected fun getRawString(key: String): String? {
        return measureTimedValue {
            preferences.getString(key, null)
        }.also { result ->
            if (result.duration > 100.milliseconds) {
                logError("Preferences", "Loading $key took ${result.duration}, mainThread=${Looper.myLooper() == Looper.getMainLooper()}")
            }
        }.value
    }
    
    protected fun getAllKeys(): Set<String> = preferences
                .all
                .keys.toSet()
    
    /**
     * A value wrapped in double quotes is treated as a JSON string: it is decoded, for example
     * "\"abc\"" becomes abc, and it is stored back. Any other value is returned unchanged.
     */
    fun getJsonString(key: String): String? {
        return preferences.getString(key, null)?.let { raw ->
            if (raw.startsWith('"') && raw.endsWith('"')) {
                try {
                    getRawString(key)?.let { rawOrMigratedString ->
                        val parsed = rawOrMigratedString.parseJson<String>(object : TypeToken<String>() {}.type
                        )
                        if (parsed != null) {
                            // Rewriting the decoded form means later reads take the unquoted
                            // branch and skip parsing.
                            putString(key, parsed)
                        }
                        parsed
                    }
                } catch (error: Exception) {
                    // On a parse error the stored value is left as it was and the caller gets
                    // null.
                    reportCritical("Preferences", "Failed to parse JSON for key $key", error)
                    null
                }
            } else {
                raw
            }
        }
    }

    fun putBoolean(key: String, value: Boolean) = putRawString(key, value.toString())
    
    fun putInstant(key: String, value: Instant) = putRawString(key, value.toEpochMilli().toString())
    
    fun putInt(key: String, value: Int) = putRawString(key, value.toString())
    
    fun putString(key: String, value: String) = putRawString(key, value)
    
    /** Null when nothing is stored under [key]; the JSON is read back as [type]. */
    protected fun <T> getValue(key: String, type: java.lang.reflect.Type): T? = getRawString(key)?.parseJson<T>(type)

    /**
     * Serializes using the given Class. putJson passes T::class.java, which carries no generic
     * type arguments, while getJson reads back with the full generic type.
     */
    protected fun <T : Any> putObject(key: String, value: T, clazz: Class<T>) {
        putRawString(key, toJsonString(value, clazz))
    }

    /** Null when nothing is stored under [key]; the JSON is read back as the full generic type [T]. */
    protected inline fun <reified T> getJson(key: String): T? = getValue(key, object : TypeToken<T>() {}.type)

    protected inline fun <reified T : Any> putJson(key: String, value: T) = putObject(key, value, T::class.java)
}
