/*
 * Pairs a message with a callback that receives a Boolean answer.
 */
package pagestate

data class ConfirmationRequest(
    val message: String,
    val confirm: (Boolean) -> Unit,
)
