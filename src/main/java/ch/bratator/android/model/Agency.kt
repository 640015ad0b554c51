/*
 * Agency name, address parts and logo, each field nullable and null by default.
 */
package ch.bratator.android.model

data class Agency(
    val name: String? = null,
    val name2: String? = null,
    val street: String? = null,
    val zipCode: String? = null,
    val city: String? = null,
    val country: String? = null,
    val logo: Image? = null
)
