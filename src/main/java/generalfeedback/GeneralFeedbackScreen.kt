/*
 * Draws a radio group over FeedbackType's entries, a message field and a send button. All of them
 * read the view model's feedbackType and message flows and write back through its setters. The up
 * arrow navigates through the session listener from the composition local, not through the view
 * model. Sending needs a chosen type and a non-blank message.
 */
package generalfeedback

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.RadioButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.common.Dimens
import app.common.lifecycleAwareViewModel
import app.coroutines.LocalSessionListener
import app.feedback2.FeedbackType
import app.ui.components.PrimaryButton
import ch.bratator.android.R

/**
 * The feedback form: the user picks a feature request or a bug report, writes the message and
 * sends it; the view model sends it and closes the screen.
 */
@Composable
fun GeneralFeedbackScreen() {
    // Unlike a default parameter, this lookup inside the function means a caller cannot supply its
    // own view model.
    val viewModel = lifecycleAwareViewModel<GeneralFeedbackViewModel>()
    // Taken from the composition local, so the up arrow uses whatever listener the nearest
    // provider set.
    val navigationHelper = LocalSessionListener.current
    val feedbackType by viewModel.feedbackType.collectAsStateWithLifecycle()
    val message by viewModel.message.collectAsStateWithLifecycle()

    Scaffold(
        topBar = {
            TopAppBar(
                title = ComposableSingletons.lambda1,
                navigationIcon = {
                    IconButton(onClick = { navigationHelper.navigateUp() }) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.back))
                    }
                },
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(Dimens.space16),
            verticalArrangement = Arrangement.spacedBy(Dimens.space16),
        ) {
            // One row per FeedbackType entry, in declaration order. A new entry also needs its
            // label in the when below, which must stay exhaustive to compile.
            FeedbackType.entries.forEach { type ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .selectable(
                            selected = feedbackType == type,
                            role = Role.RadioButton,
                            onClick = { viewModel.setFeedbackType(type) },
                        ),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The radio has no click handler of its own, and the row is selectable with
                    // the radio role. The whole row is therefore one touch target and is announced
                    // as a single radio button.
                    RadioButton(selected = feedbackType == type, onClick = null)
                    Text(
                        text = stringResource(
                            when (type) {
                                FeedbackType.FEATURE_REQUEST -> R.string.feedback_type_feature_request
                                FeedbackType.BUG_REPORT -> R.string.feedback_type_bug_report
                            }
                        ),
                        modifier = Modifier.padding(start = Dimens.space8),
                    )
                }
            }
            // heightIn only sets a 160 dp minimum; the field can still grow taller as the text
            // gets longer.
            OutlinedTextField(
                value = message,
                onValueChange = viewModel::setMessage,
                label = { Text(stringResource(R.string.feedback_message_label)) },
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 160.dp),
            )
            // isNotBlank keeps the button disabled for a message made only of spaces or line
            // breaks, and a null type means none has been picked yet.
            PrimaryButton(
                text = stringResource(R.string.feedback_send),
                modifier = Modifier.fillMaxWidth(),
                enabled = feedbackType != null && message.isNotBlank(),
                onClick = viewModel::onSendButtonClicked,
            )
        }
    }
}
