package image.target

/** The target an image request delivers its drawables to: Coil 2's own. */
typealias ImageTargetBase = coil.target.Target
