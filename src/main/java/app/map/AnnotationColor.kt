package app.map

import app.markers.PinStyle

/** The marker looks under the name the listing map uses: its marker is drawn as a selected search pin. */
typealias AnnotationColor = PinStyle
