/*
 * Renders a titled list of the listing's documents that have a URL; tapping a row stores that
 * document's URI, which shows a downloader view until its callback clears the selection.
 */
package listingdetails

import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.coroutines.toUri
import app.documents.DocumentDownloaderV
import ch.bratator.android.R
import ch.bratator.android.model.Document
import components.listrows.ListRowGroupTitle
import components.listrows.ListRowLink

@Composable
fun ListingDocumentsListV(additionalDocuments: List<Document>?) {
    // Document currently being opened; null while none is selected.
    val selectedUri = remember { mutableStateOf<Uri?>(null) }
    // Documents without a URL cannot be opened and are left out.
    var additionalDocumentsList = additionalDocuments?.filter {
        it.url != null
    }?.toList()
    // A null input draws nothing, while an empty list still draws the section title with no rows.
    additionalDocumentsList?.let { docs ->
        Column(
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top,
            modifier = Modifier,
        ) {
            ListRowGroupTitle(stringResource(R.string.documents_section_title))
            docs.forEach { document ->
                val name = document.caption?.trim() ?: stringResource(id = R.string.default_document_caption)
                ListRowLink(name) {
                    selectedUri.value = document.url?.toUri()
                }
            }
        }
    }
    // The downloader is composed only while a URI is selected; resetting the state to null removes
    // it.
    selectedUri.value?.let {
        DocumentDownloaderV(it) {
            selectedUri.value = null
        }
    }
}
