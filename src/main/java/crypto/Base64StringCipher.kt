/*
 * Turns strings into Base64 text of Tink Aead ciphertext and back, using UTF-8 and no associated
 * data, with NO_WRAP so the output has no line breaks. Any exception, such as invalid Base64 or a
 * failed decrypt, yields null instead of throwing.
 */
package crypto

import android.util.Base64
import com.google.crypto.tink.Aead

class Base64StringCipher(private val aead: Aead) : StringCipher {

    companion object {
        private const val BASE64_FLAGS = Base64.NO_WRAP
    }

    private val charset = Charsets.UTF_8
    private val base64Flags = BASE64_FLAGS

    override fun encrypt(data: String): String? = try {
        val encryptedBytes = aead.encrypt(data.toByteArray(charset), null)
        Base64.encodeToString(encryptedBytes, base64Flags)
    } catch (e: Exception) {
        null
    }

    override fun decrypt(data: String): String? = try {
        val decryptedBytes = aead.decrypt(Base64.decode(data, base64Flags), null)
        String(decryptedBytes, charset)
    } catch (e: Exception) {
        null
    }
}
