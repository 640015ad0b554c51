/*
 * Switches between the fallback and a loading image, with the loader's callbacks flipping one flag
 * for errors and another for the overlaid indicator.
 */
package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalInspectionMode
import app.core.AppColors
import java.net.URI

/**
 * Image loaded from [uri], with a loading indicator while it loads and [NoImage] when there is no uri,
 * loading failed or it is shown in inspection mode.
 */
@Composable
fun ImageWithFallback(
	uri: URI?,
	modifier: Modifier = Modifier.fillMaxSize(),
	contentScale: ContentScale = ContentScale.Crop
) {
	val inspectionMode = LocalInspectionMode.current
	// Keyed on uri, so a new uri clears an earlier error; starting at the inspection-mode value
	// makes previews show the fallback without loading.
	var showFallback by remember(uri) { mutableStateOf(inspectionMode) }

	if (showFallback || uri == null) {
		NoImage(modifier)
	} else {
		Box(
			modifier = modifier
		) {
			// Starts true so the indicator is visible before the first loading report arrives.
			var shown by remember { mutableStateOf(true) }
			val innerFill = Modifier.matchParentSize()
			UrlImage(
				url = uri,
				modifier = innerFill.background(AppColors.bottomSheetFill),
				contentScale = contentScale,
				onLoadingChange = { loading -> shown = loading },
				onError = { showFallback = true },
			)
			// Drawn after UrlImage inside the Box, so the indicator sits on top of the image at
			// the same size.
			if (shown) {
				loadingIndicator(innerFill, AppColors.selectionFill)
			}
		}
	}
}
