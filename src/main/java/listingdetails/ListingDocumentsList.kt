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
import app.coroutines.normalize
import app.coroutines.toImmutable
import app.coroutines.toUri
import app.documents.DocumentDownloaderV
import ch.bratator.android.ResourceIds2
import ch.bratator.android.model.Document
import components.listrows.GroupTitle
import components.listrows.Link

/**
 * Lists the listing's additional documents as links and opens the tapped one through the
 * downloader.
 */
@Composable
fun ListingDocumentsListV(additionalDocuments: List<Document>?) {
    // Document currently being opened; null while none is selected.
    val selectedUri = remember { mutableStateOf<Uri?>(null) }
    // Documents without a URL cannot be opened and are left out.
    var additionalDocumentsList = additionalDocuments?.filter {
        it.url != null
    }?.toImmutable()
    // A null list draws nothing, not even the section title; an empty list after filtering still
    // shows the title alone.
    additionalDocumentsList?.let { docs ->
        Column(
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top,
            modifier = Modifier,
        ) {
            GroupTitle(stringResource(ResourceIds2.documentsSectionTitle))
            docs.forEach { document ->
                val name = document.caption?.normalize() ?: stringResource(id = ResourceIds2.defaultDocumentCaption)
                Link(name) {
                    selectedUri.value = document.url?.toUri()
                }
            }
        }
    }
    // The downloader is shown only while a URI is selected; its callback clears the selection,
    // removing it so the same document can be opened again.
    selectedUri.value?.let {
        DocumentDownloaderV(it) {
            selectedUri.value = null
        }
    }
}
