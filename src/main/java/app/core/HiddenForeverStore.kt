/*
 * Records keys hidden for good; a key never stored reads as not hidden.
 */
package app.core

import android.content.Context

class HiddenForeverStore(
    context: Context,
) : PreferenceStore(context, "ch.bratator.android.hidden_forever") {
    
    fun isHidden(key: String): Boolean = getBoolean(key) ?: false
    
    fun hide(key: String) = putBoolean(key, true)

    companion object
}
