/*
 * Builds a Compose image editor screen in which a stateless content composable draws a preview,
 * rotate buttons, a caption field and a delete/save footer, while a Hilt-provided view model
 * supplies all state and receives every user action. ImageEditorScreenV collects the image,
 * caption and loading flows, draws nothing until an image exists, and then passes values and view
 * model method references down. While loading is true, the preview shows a spinner and both rotate
 * buttons are disabled, but the footer buttons stay active.
 */
package imageeditor

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.RotateLeft
import androidx.compose.material.icons.filled.RotateRight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import ch.bratator.android.R
import ch.bratator.android.model.Image

import app.common.Dimens
import app.common.LifeCycleAwareViewModel
import app.common.ViewModelStartedLauncher
import app.core.AppColors
import app.ui.components.IconButtonV
import app.ui.components.UrlImage
import app.ui.components.PrimaryButton
import app.ui.components.SecondaryButton
import app.ui.components.TextFieldV
import app.ui.components.appSnackbarHost

@Composable
fun ImageEditorScreenV() {
    val viewModel = hiltViewModel<ImageEditorViewModel>()
    // The check runs at composition. The effect is keyed on the lifecycle owner, so
    // ViewModelStartedLauncher runs once per owner and is relaunched only when the owner changes,
    // not on every recomposition.
    if (viewModel is LifeCycleAwareViewModel) {
        val lifeCycleOwner = LocalLifecycleOwner.current
        LaunchedEffect(lifeCycleOwner) {
            ViewModelStartedLauncher(lifecycleOwner = lifeCycleOwner, viewModel = viewModel)
        }
    }
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so flow
    // updates are not gathered in the background.
    val imageState by viewModel.imageFlow.collectAsStateWithLifecycle()
    val caption by viewModel.captionFlow.collectAsStateWithLifecycle()
    val showLoading by viewModel.loadingFlow.collectAsStateWithLifecycle()
    // The early return leaves the screen blank while imageFlow holds null. Caption and loading are
    // already collected above, so they are current as soon as an image arrives.
    val image = imageState ?: return
    // Rotate-right is wired to the clockwise button and rotate-left to the counter-clockwise one.
    // The keyboard action and the footer both reuse viewModel::save.
    ImageEditorContent(image = image, caption = caption, showLoading = showLoading, onCaptionChanged = viewModel::updateCaption, onDeleteClick = viewModel::deleteImage, onSaveClick = viewModel::save, onRotateClockwiseClick = viewModel::rotateRight, onRotateCounterClockwiseClick = viewModel::rotateLeft)
}

/**
 * The content has no state of its own, and every callback defaults to a no-op, so it can be called
 * with only the displayed values.
 */
@Composable
private fun ImageEditorContent(
    image: Image,
    caption: String,
    showLoading: Boolean,
    onCaptionChanged: (String) -> Unit = {},
    onDeleteClick: () -> Unit = {},
    onSaveClick: () -> Unit = {},
    onRotateClockwiseClick: () -> Unit = {},
    onRotateCounterClockwiseClick: () -> Unit = {},
) {
    // System bar insets are applied before the horizontal screen padding. The top bar comes from
    // ImageEditorSingletons.lambda2, not from this function.
    Scaffold(
        modifier = Modifier.systemBarsPadding().padding(horizontal = Dimens.Horizontal.screenPadding),
        topBar = ImageEditorSingletons.lambda2,
        snackbarHost = appSnackbarHost(false),
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .padding(paddingValues)
                .background(AppColors.backgroundLight)
        ) {
            // weight(1f) gives the scrolling area all the height the footer leaves over, so the
            // footer stays pinned at the bottom while the content above scrolls.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
            ) {
                Column(modifier = Modifier.padding(Dimens.space16)) {
                    // The frame is fixed at 5:3 regardless of content; for example, a 300dp width
                    // gives a 180dp height. Spinner and image therefore occupy the same space and
                    // the layout does not jump between them.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(5f / 3f)
                            .clip(RoundedCornerShape(Dimens.Radius.medium))
                            .background(AppColors.neutralBackground)
                    ) {
                        // A null url leaves only the neutral rounded background visible. Cropping
                        // fills the whole 5:3 frame and may cut off the image's edges.
                        if (showLoading) {
                            CircularProgressIndicator(
                                modifier = Modifier.align(Alignment.Center),
                                color = AppColors.progressTint,
                            )
                        } else {
                            image.url?.let { UrlImage(url = it, contentScale = ContentScale.Crop) }
                        }
                    }
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = Dimens.space16),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Both buttons take enabled = !showLoading and a matching tint, so neither
                        // can start a rotation while the loading flag is true.
                        IconButtonV(onClick = onRotateClockwiseClick, enabled = !showLoading) {
                            Icon(
                                Icons.Filled.RotateRight,
                                contentDescription = null,
                                tint = if (showLoading) AppColors.disabledText else AppColors.iconTint,
                            )
                        }
                        IconButtonV(onClick = onRotateCounterClockwiseClick, enabled = !showLoading) {
                            Icon(
                                Icons.Filled.RotateLeft,
                                contentDescription = null,
                                tint = if (showLoading) AppColors.disabledText else AppColors.iconTint,
                            )
                        }
                    }
                    // The field shows the collected caption, so each edit reaches the screen only
                    // after onCaptionChanged updates captionFlow.
                    TextFieldV(
                        label = stringResource(R.string.caption),
                        value = caption,
                        keyboardOptions = KeyboardOptions(
                            capitalization = KeyboardCapitalization.Sentences,
                            imeAction = ImeAction.Done,
                        ),
                        // Any keyboard action saves the image
                        keyboardActions = KeyboardActions { onSaveClick() },
                        onValueChange = onCaptionChanged,
                    )
                }
            }
            // The footer sits outside the scrolling Box and is applied shadow first, then
            // background, so it draws as a raised strip over the content.
            Footer(
                modifier = Modifier
                    .shadow(4.dp)
                    .background(AppColors.backgroundLight),
                onDeleteClick = onDeleteClick,
                onSaveClick = onSaveClick,
            )
        }
    }
}

/**
 * The footer pushes its two buttons to the end of the row, with delete before save and an 8dp gap
 * between them. It takes no loading flag, so both buttons remain clickable during loading.
 */
@Composable
private fun Footer(
    modifier: Modifier,
    onDeleteClick: () -> Unit,
    onSaveClick: () -> Unit,
) {
    // The second padding adds 4dp above the vertical space16, so the top gap is larger than the
    // bottom gap.
    Row(
        modifier = modifier
            .padding(vertical = Dimens.space16, horizontal = Dimens.Horizontal.screenPadding)
            .padding(top = 4.dp)
    ) {
        Spacer(modifier = Modifier.weight(1f))
        SecondaryButton(text = stringResource(R.string.delete), onClick = onDeleteClick)
        Spacer(modifier = Modifier.width(Dimens.space8))
        PrimaryButton(text = stringResource(R.string.save), onClick = onSaveClick)
    }
}
