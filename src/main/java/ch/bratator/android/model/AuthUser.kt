/*
 * User profile keyed by pk, which overrides WithPk; the other fields are optional, and
 * hasOrganization defaults to false.
 */
package ch.bratator.android.model

import java.net.URI

data class AuthUser(
    override val pk: Int,
    val email: String? = null,
    val phoneNumber: String? = null,
    val fullName: String? = null,
    val firstName: String? = null,
    val lastName: String? = null,
    val hasOrganization: Boolean = false,
    val photo: URI? = null
) : WithPk
