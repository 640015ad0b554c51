/*
 * Two-way string encryption with nullable results; Base64StringCipher returns null on failure.
 */
package crypto

interface StringCipher {
    fun encrypt(data: String): String?
    fun decrypt(data: String): String?
}
