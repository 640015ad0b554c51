/*
 * Attaches listeners and a boolean flag to views through view tags, creating one ListenerHolder
 * per view on first use. It also lets a view check whether any of its ancestor views has the flag
 * set.
 */
package ui.view

import android.annotation.SuppressLint
import android.view.View
import androidx.core.view.ancestors
import ch.bratator.android.R

private val listenerTagKey = R.id.listener_holder_tag

private val flagTagKey = R.id.flag_tag

@SuppressLint("ExecutorRegistration")
fun View.addListener(listener: ViewListener) {
    getListenerHolder().addListener(listener)
}

@SuppressLint("ExecutorRegistration")
fun View.removeListener(listener: ViewListener) {
    getListenerHolder().removeListener(listener)
}

// The holder is created on first use and kept in the view's tag.
private fun View.getListenerHolder(): ListenerHolder {
    // A tag of any other type under this key throws ClassCastException.
    return getTag(listenerTagKey) as ListenerHolder?
        ?: ListenerHolder().also { setTag(listenerTagKey, it) }
}

fun View.isFlagSet(): Boolean {
    // A missing or non-Boolean tag counts as unset.
    return getTag(flagTagKey) as? Boolean ?: false
}

fun View.hasFlaggedParent(): Boolean {
    // Only View ancestors are checked, and the view itself is not included.
    return ancestors.any { it is View && it.isFlagSet() }
}
