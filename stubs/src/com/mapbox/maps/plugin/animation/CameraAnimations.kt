// Stand-in for the camera animations plugin of the Mapbox Maps SDK v11 (com.mapbox.maps.plugin.animation),
// which no registry here serves. easeTo and flyTo both move the camera with an Android ValueAnimator over the
// given duration (center and zoom eased together; the real flyTo also zooms out on the way), call the given
// animator listener, and return a Cancelable that stops the move where it is.
package com.mapbox.maps.plugin.animation

import android.animation.Animator
import com.mapbox.common.Cancelable
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapboxMap

/**
 * Carries only a duration; the real options also set start delay, interpolator and owner.
 */
class MapAnimationOptions private constructor(val duration: Long?) {
    class Builder {
        private var duration: Long? = null

        fun duration(duration: Long) = apply { this.duration = duration }

        fun build() = MapAnimationOptions(duration)
    }

    companion object {
        fun mapAnimationOptions(block: Builder.() -> Unit): MapAnimationOptions = Builder().apply(block).build()
    }
}

private const val DEFAULT_DURATION_MS = 300L

fun MapboxMap.easeTo(
    cameraOptions: CameraOptions,
    animationOptions: MapAnimationOptions? = null,
    animatorListener: Animator.AnimatorListener? = null,
): Cancelable = animateCamera(cameraOptions, animationOptions?.duration ?: DEFAULT_DURATION_MS, animatorListener)

fun MapboxMap.flyTo(
    cameraOptions: CameraOptions,
    animationOptions: MapAnimationOptions? = null,
    animatorListener: Animator.AnimatorListener? = null,
): Cancelable = animateCamera(cameraOptions, animationOptions?.duration ?: DEFAULT_DURATION_MS, animatorListener)
