/*
 * Gives Coil's success and error image results the names used here: ImageSourceResource and
 * ImageSourceFile.
 */
package image.source

// The results that the request handlers in image.request work on: Coil 2's own image results.
typealias ImageSource = coil.request.ImageResult
typealias ImageSourceResource = coil.request.SuccessResult
typealias ImageSourceFile = coil.request.ErrorResult
