/*
 * Persists one AuthUser under a single key in a PreferenceStore. It writes with the class and
 * reads back through a TypeToken.
 */
package app.storage2

import android.content.Context
import ch.bratator.android.model.AuthUser
import app.core.PreferenceStore
import com.google.gson.reflect.TypeToken

class AuthUserPreferences(context: Context) : PreferenceStore(context, "ch.bratator.android.user") {
    companion object {
        private const val KEY_USER = "user"
    }

    class AuthUserTypeToken : TypeToken<AuthUser>()

    fun setUser(user: AuthUser) {
        putObject(KEY_USER, user, AuthUser::class.java)
    }

    fun getUser(): AuthUser? = getValue(KEY_USER, AuthUserTypeToken().type)

    /**
     * Delegates to clearAll instead of removing only KEY_USER.
     */
    fun clearUser() = clearAll()
}
