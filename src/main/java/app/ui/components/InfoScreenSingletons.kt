/*
 * Holds composable lambdas that are each built once as properties of a single object and draw
 * sample buttons and a checkbox with fixed labels. Every callback in them does nothing, and the
 * checkbox is always unchecked.
 */
package app.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal object InfoScreenSingletons {
    /**
     * This lambda and ringDingPreview both draw nothing at all.
     */
    val emptyPreview: @Composable () -> Unit = {}

    val ringDingPreview: @Composable () -> Unit = {}

    val coolStoryPreview: @Composable () -> Unit = {
        PrimaryButton(text = "Ring ding ding ding ding", onClick = {})
    }

    val understandPreview: @Composable () -> Unit = {
        PrimaryButton(text = "Cool story bro", onClick = {})
        SecondaryButton(text = "What", onClick = {})
    }

    val makesSensePreview: @Composable () -> Unit = {
        BratatorCheckbox(
            checked = false,
            label = "I understand",
            onCheckedChanged = { }
        )
    }

    val makesSenseLambda: @Composable () -> Unit = {
        PrimaryButton(
            text = "Makes sense",
            modifier = Modifier.fillMaxWidth(),
            onClick = {}
        )
    }
}
