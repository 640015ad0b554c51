/*
 * Renders the images step inside BrilaTorSectionV for the IMAGES section, reading the image list
 * and the images-supported flag from ImagesStepVM as lifecycle-aware state. Data flows one way:
 * the multi-select image picker hands URIs to the view model, row buttons call it by list index or
 * by image pk, and each emission of applyChanges asks it to apply pending changes. The screen only
 * reacts to the view model's flows and never edits the list itself.
 */
package brilator.steps

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.common.Dimens
import app.common.lifecycleAwareViewModel
import app.core.FilePicker
import app.ui.components.InfoText
import app.ui.components.PrimaryButton
import app.ui.components.UrlImage
import app.ui.components.VerticalSpacer
import app.ui.components.sectionTitle
import ch.bratator.android.R
import kotlinx.coroutines.flow.Flow
import listing.ListingSection

/**
 * The images step: pick photos (gallery, camera or files), see them upload, move them up or down,
 * open one in the image editor or remove it. Object types without images only get a hint.
 */
@Composable
fun ImagesStepV(
    scrollToSection: Flow<ListingSection>,
    applyChanges: Flow<Unit>,
) {
    val vm = lifecycleAwareViewModel<ImagesStepVM>()
    val images by vm.images.collectAsStateWithLifecycle()
    val imagesSupported by vm.imagesSupported.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // remember keeps one contract instance across recompositions, so the launcher below is built
    // on a stable contract limited to image MIME types with multiple selection allowed.
    val contract = remember { FilePicker.FilePickerContract(context, allowMultiple = true, types = arrayOf("image/*")) }
    // A null result from the picker is dropped. Otherwise every returned URI is passed on in one
    // list.
    val picker = rememberLauncherForActivityResult(contract) { uris ->
        uris?.let { vm.onNewImagesAvailable(it.toList()) }
    }

    // Keyed on the flow, so collection restarts only when a different applyChanges flow is passed
    // in, and it is cancelled when the step leaves composition.
    LaunchedEffect(applyChanges) { applyChanges.collect { vm.applyImageChanges() } }

    Column(
        modifier = Modifier
            .verticalScroll(rememberScrollState())
            .padding(horizontal = Dimens.space32, vertical = Dimens.SpacingFractions.space15),
    ) {
        BrilaTorSectionV(section = ListingSection.IMAGES, scrollToSection = scrollToSection) {
            sectionTitle(stringResource(R.string.imagesStepTitle))
            VerticalSpacer(Dimens.SpacingFractions.space15)
            if (!imagesSupported) {
                InfoText(stringResource(R.string.imagesNotSupported))
                // Leaves only the section's content lambda: the title and spacer already emitted
                // stay, but the image rows and the add button are not shown.
                return@BrilaTorSectionV
            }
            // index is the image's position in the current list and is what moveImage receives. pk
            // is captured per row for the edit and delete actions.
            images.forEachIndexed { index, wrapper ->
                val pk = wrapper.image.pk
                Row(
                    modifier = Modifier.fillMaxWidth().padding(vertical = Dimens.space4),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(Dimens.space8),
                ) {
                    Box(modifier = Modifier.size(width = 96.dp, height = 72.dp), contentAlignment = Alignment.Center) {
                        // An image still uploading has no pk and no URL yet.
                        val url = wrapper.image.url
                        // A null URL shows a spinner in the same 96 by 72 dp box, so the row
                        // layout does not shift when the image arrives.
                        if (url != null) UrlImage(url = url, contentScale = ContentScale.Crop) else CircularProgressIndicator()
                    }
                    // The caption stands above the buttons, so the row fits a 360 dp screen.
                    Column(modifier = Modifier.weight(1f)) {
                        // A null caption shows as empty text, cut to two lines.
                        Text(text = wrapper.image.caption.orEmpty(), maxLines = 2)
                        Row {
                            // Disabled on the first row, so this button never asks to move to
                            // index -1. For example, row 0 would give moveImage(0, -1).
                            IconButton(onClick = { vm.moveImage(index, index - 1) }, enabled = index > 0) {
                                Icon(Icons.Filled.KeyboardArrowUp, contentDescription = stringResource(R.string.imageMoveUp))
                            }
                            // Disabled on the last row. With three images, index 2 equals
                            // lastIndex, so no move to index 3 is offered.
                            IconButton(onClick = { vm.moveImage(index, index + 1) }, enabled = index < images.lastIndex) {
                                Icon(Icons.Filled.KeyboardArrowDown, contentDescription = stringResource(R.string.imageMoveDown))
                            }
                            // Edit and delete both need a pk, so they stay disabled while the
                            // image has none. The pk?.let still guards the call if the click lands
                            // anyway.
                            IconButton(onClick = { pk?.let(vm::openImageEditorWithPk) }, enabled = pk != null) {
                                Icon(Icons.Filled.Edit, contentDescription = stringResource(R.string.imageEditorTitle))
                            }
                            IconButton(onClick = { pk?.let(vm::removeImage) }, enabled = pk != null) {
                                Icon(Icons.Filled.Delete, contentDescription = stringResource(R.string.delete))
                            }
                        }
                    }
                }
            }
            VerticalSpacer(Dimens.SpacingFractions.space15)
            // The contract takes Unit as input. The picked URIs come back through the callback
            // registered on the launcher above.
            PrimaryButton(text = stringResource(R.string.imagesAdd), modifier = Modifier.fillMaxWidth()) {
                picker.launch(Unit)
            }
        }
    }
}
