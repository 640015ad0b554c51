package app.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.map

/**
 * Keeps the last image index for each image count; negative indices are stored as 0 and unknown
 * counts read as 0.
 */
class ImageIndexProvider {
    private val values = mutableMapOf<Int, Int>()
    private val updates = MutableSharedFlow<Unit>(replay = 1)

    /**
     * Emits nothing until the first setIndex; after that, replay gives each new collector the
     * current value.
     */
    fun observe(imageCount: Int): Flow<Int> = updates.map {
        values[imageCount] ?: 0
    }

    fun setIndex(imageCount: Int, imageIndex: Int) {
        values[imageCount] = imageIndex.coerceAtLeast(0)
        updates.tryEmit(Unit)
    }
}
