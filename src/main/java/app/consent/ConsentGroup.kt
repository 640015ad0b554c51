/*
 * Maps each consent category to the group code the SDK is queried with.
 */
package app.consent

enum class ConsentGroup(val code: String) {
    PERFORMANCE(code = "C0002"),
    FUNCTIONAL(code = "C0003"),
    TARGETING(code = "C0004"),
}
