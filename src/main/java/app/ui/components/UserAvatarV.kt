/*
 * Draws a 40 dp circular avatar. With a URL it passes the image to ImageWithFallback; without one
 * it shows one of three bundled drawables chosen by index.
 */
package app.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import ch.bratator.android.DrawableIds
import java.net.URI

@Composable
fun UserAvatarV(avatarUrl: URI?, index: Int, modifier: Modifier = Modifier) {
  val sizeModifier = modifier.size(40.dp)
  if (avatarUrl != null) {
    ImageWithFallback(avatarUrl, modifier = sizeModifier.clip(CircleShape))
  } else {
    // use fallback icons
    val id =
        when (index % 3) {
          1 -> DrawableIds.drawable16
          2 -> DrawableIds.drawable17
          else -> DrawableIds.drawable15
        }
    Image(painterResource(id), contentDescription = null, modifier = sizeModifier.clip(CircleShape))
  }
}
