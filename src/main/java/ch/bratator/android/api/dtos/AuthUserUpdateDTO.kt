package ch.bratator.android.api.dtos

/** This is the input model for changing the user's profile fields */
data class AuthUserUpdateDTO(
    val firstName: String? = null,
    val lastName: String? = null,
    val phoneNumber: String? = null
)
