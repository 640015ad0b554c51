package app.core

import com.google.gson.reflect.TypeToken

/**
 * Gson TypeToken for Any.
 */
class ObjectTypeToken2 : TypeToken<Any>()
