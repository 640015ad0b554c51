package app.navigation

/**
 * An argument-free destination whose route pattern is the nested path brilaTor/imageEditor.
 */
object ImageEditorDestination : Destination("brilaTor/imageEditor")
