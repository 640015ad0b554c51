/*
 * A second Gson type token for Any that behaves the same as ObjectTypeToken.
 */
package app.core

import com.google.gson.reflect.TypeToken

class ObjectTypeTokenAlt : TypeToken<Any>()
