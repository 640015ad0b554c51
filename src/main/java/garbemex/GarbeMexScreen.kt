/*
 * Shows a three-way rating, then a point list that depends on the rating, an optional comment and
 * a send button. All of them are driven by the view model's rating, point index and message flows.
 * The chosen point is kept as an index into the list for the current rating. A separate handler
 * posts the sent snackbar to this scaffold's host.
 */
package garbemex

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.RadioButton
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHost
import androidx.compose.material.rememberScaffoldState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.common.Dimens
import app.common.lifecycleAwareViewModel
import app.feedback.Rating
import app.ui.components.PrimaryButton
import app.ui.components.SecondaryButton
import app.ui.theme.titleFontSize
import ch.bratator.android.R

/** The points offered for a bad rating, and for an okay or very good one; the last is "other". */
private val badPoints = listOf(R.string.garbeMexPointComplicated, R.string.garbeMexPointMissing, R.string.garbeMexPointErrors, R.string.garbeMexPointOther)
/**
 * Both lists end with the same "other" entry, so the last index means "other" in either list.
 */
private val goodPoints = listOf(R.string.garbeMexPointEasy, R.string.garbeMexPointFast, R.string.garbeMexPointClear, R.string.garbeMexPointOther)

/**
 * Rates the listing wizard: bad, okay or very good, then one point (an "other" point takes a
 * comment), then send; a snackbar thanks the user once the feedback is sent.
 */
@Composable
fun GarbeMexScreen(viewModel: GarbeMexViewModel = lifecycleAwareViewModel()) {
    val rating by viewModel.ratingFlow.collectAsStateWithLifecycle()
    val ratingPoints by viewModel.ratingPointsFlow.collectAsStateWithLifecycle()
    val message by viewModel.messageFlow.collectAsStateWithLifecycle()
    // OKAY and VERY_GOOD share goodPoints. A null rating also picks goodPoints, but no points are
    // drawn then.
    val points = if (rating == Rating.BAD) badPoints else goodPoints
    val scaffoldState = rememberScaffoldState()
    // Receives this scaffold's host so the thank-you snackbar appears inside this screen.
    GarbeMexSentSnackbarHandler(scaffoldState.snackbarHostState)

    Scaffold(
        modifier = Modifier.systemBarsPadding(),
        scaffoldState = scaffoldState,
        snackbarHost = { SnackbarHost(it) },
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .verticalScroll(rememberScrollState())
                .padding(Dimens.space24),
            verticalArrangement = Arrangement.spacedBy(Dimens.space16),
        ) {
            Text(stringResource(R.string.garbeMexTitle), fontSize = TextUnit.titleFontSize, fontWeight = FontWeight.Bold)
            GarbeMexLambdas.snackbarIconContent()
            Row(horizontalArrangement = Arrangement.spacedBy(Dimens.space8)) {
                // Each rating gets an equal-width button. The selected one is drawn as primary and
                // the others as secondary, and any of them selects its rating.
                Rating.entries.forEach { option ->
                    val label = stringResource(
                        when (option) {
                            Rating.BAD -> R.string.garbeMexRatingBad
                            Rating.OKAY -> R.string.garbeMexRatingOkay
                            Rating.VERY_GOOD -> R.string.garbeMexRatingVeryGood
                        }
                    )
                    if (option == rating) {
                        PrimaryButton(text = label, modifier = Modifier.weight(1f)) { viewModel.selectRating(option) }
                    } else {
                        SecondaryButton(modifier = Modifier.weight(1f), text = label) { viewModel.selectRating(option) }
                    }
                }
            }
            AnimatedVisibility(visible = rating != null, content = GarbeMexLambdas.animatedVisibilityContent)
            if (rating != null) {
                // Points appear only after a rating is chosen, and each radio button is selected
                // by comparing its index with ratingPoints.
                points.forEachIndexed { index, pointRes ->
                    val isOther = index == points.lastIndex
                    val label = stringResource(pointRes)
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        RadioButton(
                            selected = ratingPoints == index,
                            onClick = { viewModel.setRating(index, if (isOther) null else label) },
                        )
                        Text(label)
                    }
                }
            }
            // The comment is only sent with the "other" point, so the field is shown for it only.
            if (rating != null && ratingPoints == points.lastIndex) {
                OutlinedTextField(
                    value = message,
                    onValueChange = viewModel::setMessage,
                    label = { Text(stringResource(R.string.garbeMexComment)) },
                    modifier = Modifier.fillMaxWidth(),
                    minLines = 3,
                )
            }
            // A rating alone enables sending; a point and a comment are optional as far as this
            // screen is concerned.
            PrimaryButton(
                text = stringResource(R.string.garbeMexSend),
                modifier = Modifier.fillMaxWidth(),
                enabled = rating != null,
                onClick = viewModel::submitFeedback,
            )
        }
    }
}
