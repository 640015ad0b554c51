/*
 * Lists four touch gesture kinds: horizontal and vertical swipes, pinch zoom and double-tap drag.
 */
package app.ui.components

enum class GestureType {
    HORIZONTAL_SWIPE,
    VERTICAL_SWIPE,
    PINCH_ZOOM,
    DOUBLE_TAP_DRAG
}
