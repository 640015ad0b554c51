/*
 * Marks types that expose an integer pk, which may be null.
 */
package ch.bratator.android.model

interface WithPk {
    val pk: Int?
}
