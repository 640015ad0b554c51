/*
 * Sealed root of the image results that fetchers return.
 */
package app.image

sealed class ImageResult
