package app.coroutines

/** The list itself, or null when it is empty. */
fun <T> List<T>.orNull(): List<T>? = ifEmpty { null }
