/*
 * A collection exposing pk through WithPk, with its owner, shared flag and optional sharing URL.
 */
package ch.bratator.android.model

import java.net.URI

data class ShareableCollection(
    override val pk: Int,
    val owner: User,
    val sharingUrl: URI?,
    val isShared: Boolean,
) : WithPk
