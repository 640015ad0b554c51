/*
 * Describes one document with an optional key and caption and a nullable URI.
 */
package ch.bratator.android.model

import java.net.URI

data class Document(
        override val pk: Int? = null,
        val caption: String? = null,
        val url: URI?
) : WithPk
