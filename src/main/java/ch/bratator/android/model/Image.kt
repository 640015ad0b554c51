/*
 * Caption and all three URIs are optional; pk, overriding WithPk, may be null.
 */
package ch.bratator.android.model

import java.net.URI

data class Image(
    override val pk: Int? = null,
    val caption: String? = null,
    val url: URI? = null,
    val urlListingSearch: URI? = null,
    val urlOrgLogoM: URI? = null
) : WithPk
