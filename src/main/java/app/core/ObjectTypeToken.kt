/*
 * Gson type token for Any, so JSON is read into generic maps, lists and primitives.
 */
package app.core

import com.google.gson.reflect.TypeToken

class ObjectTypeToken : TypeToken<Any>()
