/*
 * Holds an alert's title, message, button text and a required URI.
 */
package ch.bratator.android.model

import java.net.URI

data class ForceUpdateAlert(
    val title: String,
    val message: String,
    val button: String,
    val url: URI,
)
