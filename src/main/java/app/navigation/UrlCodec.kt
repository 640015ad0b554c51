/*
 * Performs UTF-8 URL form encoding and decoding through java.net, where spaces become "+". The
 * path-segment extensions are aliases for the same two functions.
 */
package app.navigation

import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

fun encodeUrl(value: String): String = encode2(value)

fun decodeUrl(value: String): String = decode2(value)

fun String.encodeForPathSegment(): String = encodeUrl(this)

fun String.decodeFromPathSegment(): String = decodeUrl(this)

private fun decode2(value: String): String = URLDecoder.decode(value, StandardCharsets.UTF_8.name())

private fun encode2(url: String): String = URLEncoder.encode(url, StandardCharsets.UTF_8.name())
