// Stand-in for com.mapbox.bindgen.Value (Mapbox Maps SDK v11 bindings), which no registry here serves. It is
// only named as the type of a query filter, which the app never gives, so none can be made.
package com.mapbox.bindgen

class Value private constructor()
