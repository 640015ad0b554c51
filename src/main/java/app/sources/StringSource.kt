/*
 * Declares two parameterless accessors, firstString and secondString, each returning a String.
 */
package app.sources

interface StringSource {
    fun firstString(): String
    fun secondString(): String
}
