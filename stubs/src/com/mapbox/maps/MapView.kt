// Stand-in for com.mapbox.maps.MapView (Mapbox Maps SDK v11), which no registry here serves. An empty view that
// draws nothing: it owns the MapboxMap stand-in and the plugins (gestures, annotations, ornaments), feeds touches
// to the gestures plugin, and tells the map when it is shown.
package com.mapbox.maps

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.widget.FrameLayout
import com.mapbox.maps.plugin.annotation.AnnotationPlugin
import com.mapbox.maps.plugin.attribution.AttributionPlugin
import com.mapbox.maps.plugin.compass.CompassPlugin
import com.mapbox.maps.plugin.gestures.GesturesPlugin
import com.mapbox.maps.plugin.logo.LogoPlugin
import com.mapbox.maps.plugin.scalebar.ScaleBarPlugin

/**
 * There is only a Context constructor, while the SDK's MapView also takes attributes or
 * MapInitOptions.
 */
open class MapView(context: Context) : FrameLayout(context) {
    val mapboxMap: MapboxMap = MapboxMap(this)

    internal val gesturesPlugin = GesturesPlugin(this)
    internal val annotationPlugin = AnnotationPlugin(this)
    internal val compassPlugin = CompassPlugin()
    internal val attributionPlugin = AttributionPlugin()
    internal val scaleBarPlugin = ScaleBarPlugin()
    internal val logoPlugin = LogoPlugin()

    @JvmName("getMapboxMapDeprecated")
    fun getMapboxMap(): MapboxMap = mapboxMap

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        mapboxMap.rendered()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mapboxMap.cameraChanged()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean = gesturesPlugin.onTouchEvent(event)
}
