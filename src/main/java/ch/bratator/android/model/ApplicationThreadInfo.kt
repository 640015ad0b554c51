/*
 * Carries a single applicationThreadPk, which may be null.
 */
package ch.bratator.android.model

data class ApplicationThreadInfo(
    val applicationThreadPk: Int?
)
