package listing

import ch.bratator.android.model.Image

/**
 * Wraps an image in the wizard state, optionally together
 * with the id of its upload.
 */
data class ImageWrapper(
    val image: Image,
    val uploadId: String? = null
) {
    /**
     * Returns a key for this image.
     * If uploadId is present, uses "upload_${uploadId}".
     * Otherwise uses the image pk.
     */
    val uploadKey: String
        get() = uploadId?.let { "upload_$it" } ?: image.pk!!.toString()

    /**
     * When this is false and uploadId is null, reading uploadKey throws.
     */
    val hasPk: Boolean
        get() = image.pk != null
}
