/*
 * Lists the two rating states, LIKED and DISLIKED, with no neutral constant.
 */
package ch.bratator.android.model

enum class LikeStatus {
    LIKED,
    DISLIKED,
}
