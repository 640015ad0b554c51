/*
 * Renders a static map image of a bounds area. buildStaticMapUri asks the Mapbox static map API
 * for a picture centred on the midpoint of the bounds, with a zoom level derived from the bounds
 * and the pixel size. UrlImage then loads it into a filled, rounded frame.
 */
package app.ui.components

import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.background
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.common.Dimens
import app.coroutines.midpoint
import app.coroutines.toPoint
import app.coroutines.zoomLevelOf
import app.core.AppColors
import ch.bratator.android.ResourceIds2
import ch.bratator.android.model.Bounds
import com.mapbox.api.staticmap.v1.MapboxStaticMap
import java.net.URI

@Composable
fun MapThumbnail(bounds: Bounds, modifier: Modifier = Modifier.height(100.dp), width: Int = 160, height: Int = width, shape: Shape = RoundedCornerShape(Dimens.Radius.medium)) {
    // Height defaults to width, so the default request is a 160 by 160 image. ContentScale.Crop
    // trims it to fit the 100 dp tall default modifier.
    UrlImage(url = buildStaticMapUri(stringResource(ResourceIds2.mapAccessToken), bounds, width, height), modifier = modifier.background(AppColors.bottomSheetFill, shape).clip(shape), contentScale = ContentScale.Crop)
}

private fun buildStaticMapUri(accessToken: String, bounds: Bounds, width: Int, height: Int): URI {
    // The same width and height set both the zoom level and the image size. retina(true) asks for
    // a high-density image.
    return MapboxStaticMap.builder().accessToken(accessToken).attribution(false).styleId("streets-v11").cameraPoint(bounds.midpoint().toPoint()).cameraZoom(bounds.zoomLevelOf(width, height)).width(width).height(height).retina(true).build().url().toUri()
}
