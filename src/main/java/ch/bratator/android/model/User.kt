/*
 * Holds a user with a non-null pk and optional name and avatar.
 */
package ch.bratator.android.model

import java.net.URI

data class User(
    override val pk: Int,
    val fullName: String? = null,
    val avatarUrl: URI? = null,
): WithPk
