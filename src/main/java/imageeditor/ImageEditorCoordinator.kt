/*
 * Holds the image being edited; assigning it stores the value and then requests the image editor
 * route.
 */
package imageeditor

import app.core.NavigationHelper
import app.navigation.ImageEditorRoute
import ch.bratator.android.model.Image

class ImageEditorCoordinator(private val navigationHelper: NavigationHelper) {

    var image: Image? = null
        set(value) {
            field = value
            navigationHelper.sendRequest(ImageEditorRoute)
        }
}
