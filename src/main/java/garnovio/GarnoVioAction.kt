/*
 * Sealed set of one-shot screen actions; GoBack is its only member.
 */
package garnovio

sealed interface GarnoVioAction {
    data object GoBack : GarnoVioAction
}
