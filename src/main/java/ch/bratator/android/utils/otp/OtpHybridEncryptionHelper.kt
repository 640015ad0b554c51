/*
 * Decrypts a Base64 binary payload that carries an OTP and a time/device string, each AES-CBC
 * encrypted, using an AES key that arrives RSA-wrapped or is reused from the previous payload.
 * initKeys must run first. It creates the RSA pair in AndroidKeyStore or, if that fails, in
 * software, and records the chosen KeyMode in memory and in DataStore. getPublicKeyPem exports the
 * public half. decryptEnhancedResult parses the layout, unwraps or reuses the AES key, then
 * decrypts both parts. Every DataStore access runs through runBlocking on Dispatchers.IO, so these
 * calls block the calling thread.
 */
package ch.bratator.android.utils.otp

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import app.core.logCriticalError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import java.math.BigInteger
import java.nio.charset.Charset
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.security.PublicKey
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.RSAKeyGenParameterSpec
import java.security.spec.X509EncodedKeySpec
import java.util.Calendar
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import javax.security.auth.x500.X500Principal

/**
 * The fields hold mode, software keys, the last AES key and the PEM. A payload without a wrapped
 * key can only be decrypted by the same instance that earlier decrypted a key-bearing one.
 */
class OtpHybridEncryptionHelper(
    private val dataStore: DataStore<Preferences>,
) {
    /**
     * encryptedKey is empty and isNewKey is false when the payload reuses the cached AES key. iv
     * is always the 16 bytes read by deserializeEnhancedResult.
     */
    data class OptimizedHybridData(
        val encryptedData: ByteArray,
        val encryptedKey: ByteArray,
        val iv: ByteArray,
        val isNewKey: Boolean,
    ) {
        /**
         * The data-class default would compare the arrays by reference, so each array is compared
         * by content instead.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as OptimizedHybridData

            if (isNewKey != other.isNewKey) return false
            if (!encryptedData.contentEquals(other.encryptedData)) return false
            if (!encryptedKey.contentEquals(other.encryptedKey)) return false
            if (!iv.contentEquals(other.iv)) return false

            return true
        }

        /**
         * Uses contentHashCode so that objects equal under the content-based equals hash alike.
         */
        override fun hashCode(): Int {
            var result = isNewKey.hashCode()
            result = 31 * result + encryptedData.contentHashCode()
            result = 31 * result + encryptedKey.contentHashCode()
            result = 31 * result + iv.contentHashCode()
            return result
        }
    }

    /**
     * Both ciphertexts here are decrypted with the same AES key, but each uses its own IV.
     */
    data class EnhancedHybridData(
        val otpData: OptimizedHybridData,
        val encryptedTimeDevice: ByteArray,
        val timeDeviceIV: ByteArray,
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as EnhancedHybridData

            // This relies on OptimizedHybridData's content-based equals.
            if (otpData != other.otpData) return false
            if (!encryptedTimeDevice.contentEquals(other.encryptedTimeDevice)) return false
            if (!timeDeviceIV.contentEquals(other.timeDeviceIV)) return false

            return true
        }

        override fun hashCode(): Int {
            var result = otpData.hashCode()
            result = 31 * result + encryptedTimeDevice.contentHashCode()
            result = 31 * result + timeDeviceIV.contentHashCode()
            return result
        }
    }

    /**
     * Thrown by decryptEnhancedResult to tell the caller to call clearCache and fetch a fresh
     * payload.
     */
    class OtpCacheStateException(message: String) : Exception(message)

    /**
     * Set by unwrapAesKey whenever a payload carries a wrapped key, read for payloads that don't,
     * and nulled only by clearCache.
     */
    private var cachedAesKey: SecretKeySpec? = null

    /**
     * Filled by the first successful getPublicKeyPem and returned unchanged afterwards. Nothing in
     * this class resets it.
     */
    private var cachedPublicKeyPem: String? = null

    /**
     * Null until initKeys sets it or getKeyMode loads the persisted value.
     */
    private var keyMode: KeyMode? = null

    /**
     * Set by restoreSoftwareKeys or generateSoftwareKey, and used by the software getters before
     * they fall back to DataStore.
     */
    private var softwareKeyPair: KeyPair? = null

    /**
     * Rebuilds the pair from Base64 PKCS#8 (private) and X.509 (public) encodings. Any decode or
     * spec failure logs, clears softwareKeyPair and returns false.
     */
    private fun restoreSoftwareKeys(
        privateKeyB64: String,
        publicKeyB64: String,
    ): Boolean =
        try {
            val privateKeyBytes = Base64.decode(privateKeyB64, Base64.NO_WRAP)
            val publicKeyBytes = Base64.decode(publicKeyB64, Base64.NO_WRAP)

            val keyFactory = KeyFactory.getInstance(KeyProperties.KEY_ALGORITHM_RSA)

            val privateKeySpec = PKCS8EncodedKeySpec(privateKeyBytes)
            val publicKeySpec = X509EncodedKeySpec(publicKeyBytes)

            val privateKey = keyFactory.generatePrivate(privateKeySpec)
            val publicKey = keyFactory.generatePublic(publicKeySpec)

            softwareKeyPair = KeyPair(publicKey, privateKey)
            true
        } catch (e: Exception) {
            logCriticalError("OtpHelper", "Failed to reconstruct software keys: ${e.message}")
            softwareKeyPair = null
            false
        }

    /**
     * A null mode is persisted as the UNAVAILABLE name, so loadKeyMode never finds a literal null
     * stored.
     */
    private fun saveKeyMode(mode: KeyMode?) =
        runBlocking(Dispatchers.IO) {
            dataStore.edit { prefs ->
                prefs[keyModePref] = (mode ?: KeyMode.UNAVAILABLE).name
            }
        }

    /**
     * All three values are written in one edit, so the key pair and its timestamp are stored
     * together. The timestamp is stored as a decimal string and parsed back by
     * areSoftwareKeysExpired.
     */
    private fun storeSoftwareKeys(
        privateKeyB64: String,
        publicKeyB64: String,
        timestamp: Long,
    ) = runBlocking(Dispatchers.IO) {
        dataStore.edit { prefs ->
            prefs[softwarePrivateKeyPref] = privateKeyB64
            prefs[softwarePublicKeyPref] = publicKeyB64
            prefs[softwareKeyTimestampPref] = timestamp.toString()
        }
    }

    /**
     * Reuses an existing alias. Otherwise it generates RSA-2048 with exponent F4 and PKCS1
     * encryption padding, which matches the RSA/ECB/PKCS1Padding cipher in unwrapAesKey, with a
     * certificate valid for 25 years from now.
     */
    private fun generateHardwareKey(alias: String): Boolean =
        try {
            val keyStore = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }

            if (!keyStore.containsAlias(alias)) {
                val start = Calendar.getInstance()
                val end =
                    Calendar.getInstance().apply {
                        add(Calendar.YEAR, 25)
                    }

                KeyPairGenerator
                    .getInstance(
                        KeyProperties.KEY_ALGORITHM_RSA,
                        "AndroidKeyStore",
                    ).apply {
                        initialize(
                            KeyGenParameterSpec
                                .Builder(
                                    alias,
                                    KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT,
                                ).setAlgorithmParameterSpec(
                                    RSAKeyGenParameterSpec(
                                        2048,
                                        RSAKeyGenParameterSpec.F4,
                                    ),
                                ).setKeySize(2048)
                                .setCertificateSubject(X500Principal("CN=$alias"))
                                .setCertificateNotBefore(start.time)
                                .setCertificateNotAfter(end.time)
                                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                                .build(),
                        )
                    }.generateKeyPair()
            }

            // Reading both halves back makes a missing entry throw: the null cast or a null
            // certificate. The method then returns false and initKeys falls back to software keys.
            getHardwarePrivateKey(alias)
            getHardwarePublicKey(alias)

            true
        } catch (e: Exception) {
            logCriticalError("OtpHelper", "Hardware key generation failed: ${e.message}", e)
            false
        }

    /**
     * Reuses the persisted pair while it loads and is younger than OTP_KEY_TTL_MS. Otherwise it
     * creates a new pair, persists it with the current time and caches it in memory.
     */
    private fun generateSoftwareKey(): Boolean {
        return try {
            // A successful loadSoftwareKeys has already put the pair into softwareKeyPair, so
            // returning here leaves it ready.
            if (loadSoftwareKeys() && areSoftwareKeysExpired().not()) {
                return true
            }

            // Generate a 2048-bit RSA key pair in memory
            val keyGen =
                KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA).apply {
                    initialize(
                        RSAKeyGenParameterSpec(
                            2048,
                            RSAKeyGenParameterSpec.F4
                        )
                    )
                }

            val keyPair = keyGen.generateKeyPair()
            val privateKeyB64 = Base64.encodeToString(keyPair.private.encoded, Base64.NO_WRAP)
            val publicKeyB64 = Base64.encodeToString(keyPair.public.encoded, Base64.NO_WRAP)

            // The pair is persisted before it is cached, so a DataStore failure lands in the catch
            // and initKeys records UNAVAILABLE.
            storeSoftwareKeys(
                privateKeyB64 = privateKeyB64,
                publicKeyB64 = publicKeyB64,
                timestamp = System.currentTimeMillis()
            )

            softwareKeyPair = keyPair
            true
        } catch (e: Exception) {
            logCriticalError("OtpHelper", "Software key generation failed: ${e.message}", e)
            false
        }
    }

    /**
     * A missing or unparsable timestamp becomes 0 and counts as expired. A pair stored eight days
     * ago exceeds the one-week TTL and is also expired.
     */
    private fun areSoftwareKeysExpired(): Boolean =
        runBlocking(Dispatchers.IO) {
            val prefs = dataStore.data.first()

            val timestamp = prefs[softwareKeyTimestampPref]?.toLongOrNull() ?: 0L
            timestamp == 0L || System.currentTimeMillis() - timestamp > OTP_KEY_TTL_MS
        }

    /**
     * Assembles four bytes most significant first. For example, bytes 00 00 01 02 give 258.
     * Masking with 0xFF stops signed bytes from spreading ones into the higher bits.
     */
    private fun readBigEndianInt(
        data: ByteArray,
        offset: Int,
    ): Int =
        ((data[offset].toInt() and 0xFF) shl 24) or
            ((data[offset + 1].toInt() and 0xFF) shl 16) or
            ((data[offset + 2].toInt() and 0xFF) shl 8) or
            (data[offset + 3].toInt() and 0xFF)

    /**
     * Layout: 4-byte OTP length, OTP ciphertext, 4-byte wrapped-key length, wrapped key if that
     * length is non-zero, 16-byte OTP IV, 4-byte time length, time ciphertext, 16-byte time IV.
     * Any failure gives null.
     */
    private fun deserializeEnhancedResult(encryptedEnhancedResult: String): EnhancedHybridData? {
        return try {
            val combined = Base64.decode(encryptedEnhancedResult, Base64.DEFAULT)
            // The fixed parts add up to 4+4+16+4+16 = 44 bytes, which is the smallest possible
            // payload, with empty ciphertexts and no key.
            if (combined.size < 2 * KEY_SIZE_BYTES + 36) {
                logCriticalError("OtpHelper", "Enhanced payload too small: ${combined.size} bytes")
                return null
            }

            var currentOffset = 0
            val otpDataLength = readBigEndianInt(combined, currentOffset)
            currentOffset += KEY_SIZE_BYTES

            // The declared length must fit inside what is left after the 4-byte prefix.
            if (currentOffset + otpDataLength > combined.size) {
                logCriticalError("OtpHelper", "Invalid OTP data length: $otpDataLength")
                return null
            }

            val otpDataArray = combined.copyOfRange(currentOffset, currentOffset + otpDataLength)
            currentOffset += otpDataLength

            val remainingFromNow = combined.size - currentOffset
            if (remainingFromNow < KEY_SIZE_BYTES) {
                logCriticalError("OtpHelper", "Not enough data for OTP key length")
                return null
            }

            val otpKeyLength = readBigEndianInt(combined, currentOffset)
            currentOffset += KEY_SIZE_BYTES

            var otpEncryptedKey = ByteArray(0)
            var isNewKey = false

            // A zero length means the sender reused the previous AES key. encryptedKey stays empty
            // and isNewKey stays false, which sends unwrapAesKey to cachedAesKey.
            if (otpKeyLength != 0) {
                if (currentOffset + otpKeyLength > combined.size) {
                    logCriticalError("OtpHelper", "Invalid OTP data length: $otpDataLength")
                    return null
                }
                otpEncryptedKey = combined.copyOfRange(currentOffset, currentOffset + otpKeyLength)
                currentOffset += otpKeyLength
                isNewKey = true
            }

            // The IV is fixed at 16 bytes, the AES block size that CBC needs.
            if (currentOffset + 16 > combined.size) return null
            val otpIv = combined.copyOfRange(currentOffset, currentOffset + 16)
            currentOffset += 16

            val otpDataObj = OptimizedHybridData(otpDataArray, otpEncryptedKey, otpIv, isNewKey)

            // From here on, a short buffer returns null without logging.
            if (currentOffset + KEY_SIZE_BYTES > combined.size) return null
            val timeLength = readBigEndianInt(combined, currentOffset)
            currentOffset += KEY_SIZE_BYTES

            if (currentOffset + timeLength > combined.size) return null
            val encryptedTimeDevice = combined.copyOfRange(currentOffset, currentOffset + timeLength)
            currentOffset += timeLength

            if (currentOffset + 16 > combined.size) return null
            val timeDeviceIV = combined.copyOfRange(currentOffset, currentOffset + 16)

            // Any bytes after the second IV are ignored.
            EnhancedHybridData(otpDataObj, encryptedTimeDevice, timeDeviceIV)
        } catch (e: Exception) {
            logCriticalError("OtpHelper", "Error deserializing enhanced binary result", e)
            null
        }
    }

    /**
     * With isNewKey, the wrapped key is RSA-decrypted with the current mode's private key and
     * replaces the cache. Without it, cachedAesKey must be non-null, which decryptEnhancedResult
     * checks before calling.
     */
    private fun unwrapAesKey(otpData: OptimizedHybridData): SecretKeySpec =
        if (otpData.isNewKey) {
            val privateKey = getPrivateKey()

            val rsaCipher =
                Cipher
                    .getInstance("RSA/ECB/PKCS1Padding")
                    .apply { init(Cipher.DECRYPT_MODE, privateKey) }
            val aesKeyBytes = rsaCipher.doFinal(otpData.encryptedKey)

            SecretKeySpec(aesKeyBytes, "AES").also { cachedAesKey = it }
        } else {
            cachedAesKey!!
        }

    /**
     * Loads from DataStore only once. After that the in-memory value wins until initKeys
     * overwrites it.
     */
    private fun getKeyMode(): KeyMode = keyMode ?: loadKeyMode().also { keyMode = it }

    /**
     * If the alias has no key, the cast throws rather than returning null.
     */
    private fun getHardwarePrivateKey(alias: String): PrivateKey? {
        val keyStore = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
        return (keyStore.getKey(alias, null) as PrivateKey)
    }

    /**
     * If the alias has no certificate, the property access throws.
     */
    private fun getHardwarePublicKey(alias: String): PublicKey? {
        val keyStore = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
        return keyStore.getCertificate(alias).publicKey
    }

    /**
     * The key source is chosen by the current KeyMode. UNAVAILABLE logs and yields null, and the
     * RSA cipher init then fails on it.
     */
    private fun getPrivateKey(alias: String = OTP_RSA_KEY_ALIAS): PrivateKey? =
        when (getKeyMode()) {
            KeyMode.HARDWARE_KEYSTORE -> getHardwarePrivateKey(alias)
            KeyMode.SOFTWARE_KEYSTORE -> getSoftwarePrivateKey()
            KeyMode.UNAVAILABLE -> {
                logCriticalError(
                    "OtpHelper",
                    "The RSA private key is unavailable for both hardware & software",
                )

                null
            }
        }

    /**
     * The same dispatch as getPrivateKey, but for the public key; the software branch ignores
     * alias.
     */
    private fun getPublicKey(alias: String): PublicKey? =
        when (getKeyMode()) {
            KeyMode.HARDWARE_KEYSTORE -> getHardwarePublicKey(alias)
            KeyMode.SOFTWARE_KEYSTORE -> getSoftwarePublicKey()
            KeyMode.UNAVAILABLE -> {
                logCriticalError("OtpHelper", "The RSA public key is unavailable for both hardware & software")

                null
            }
        }

    /**
     * Tries memory, then DataStore, then logs and returns null. Expiry is not checked on this
     * path.
     */
    private fun getSoftwarePrivateKey(): PrivateKey? {
        softwareKeyPair?.let { return it.private }

        loadSoftwareKeys()
        softwareKeyPair?.private?.let { return it }

        logCriticalError("OtpHelper", "Cannot retrieve the software private key")

        return null
    }

    /**
     * Mirrors getSoftwarePrivateKey for the public half.
     */
    private fun getSoftwarePublicKey(): PublicKey? {
        softwareKeyPair?.let { return it.public }

        loadSoftwareKeys()
        softwareKeyPair?.public?.let { return it }

        logCriticalError("OtpHelper", "Cannot retrieve the software public key")

        return null
    }

    /**
     * A missing preference means UNAVAILABLE. An unknown stored name, for example one left by a
     * renamed enum constant, is logged and also treated as UNAVAILABLE.
     */
    private fun loadKeyMode(): KeyMode =
        runBlocking(Dispatchers.IO) {
            val prefs = dataStore.data.first()

            val alg = prefs[keyModePref] ?: KeyMode.UNAVAILABLE.name

            return@runBlocking try {
                KeyMode.valueOf(alg)
            } catch (e: IllegalArgumentException) {
                logCriticalError("OtpHelper", "Invalid key mode: $alg, defaulting to UNAVAILABLE", e)

                KeyMode.UNAVAILABLE
            }
        }

    /**
     * True only when both preferences exist and restoreSoftwareKeys succeeds. The && short-circuit
     * skips restoring when either is missing.
     */
    private fun loadSoftwareKeys(): Boolean =
        runBlocking(Dispatchers.IO) {
            val prefs = dataStore.data.first()
            val privateKey = prefs[softwarePrivateKeyPref]
            val publicKey = prefs[softwarePublicKeyPref]

            return@runBlocking privateKey != null &&
                publicKey != null &&
                restoreSoftwareKeys(privateKey, publicKey)
        }

    /**
     * Only the AES key is dropped. The key mode, the software pair and the PEM stay as they were.
     */
    fun clearCache() {
        cachedAesKey = null
    }

    /**
     * Returns ("", "") when the payload can't be parsed. It throws OtpCacheStateException when a
     * key-less payload arrives with no cached key, or when any unwrap or decrypt step fails. Both
     * plaintexts are decoded as UTF-8.
     */
    fun decryptEnhancedResult(encryptedEnhancedResult: String): Pair<String, String> {
        val hybridData =
            deserializeEnhancedResult(encryptedEnhancedResult)
                ?: return "" to ""

        // This check runs before unwrapAesKey, whose non-null assertion on cachedAesKey would
        // otherwise throw a plain NullPointerException.
        if (hybridData.otpData.isNewKey.not() && cachedAesKey == null) {
            throw OtpCacheStateException(
                "App cache missing for cached key format, should clear cache and retry now",
            )
        }

        try {
            val aesKey = unwrapAesKey(hybridData.otpData)
            // One cipher instance serves both parts. Calling init again resets it with the second
            // IV.
            val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")

            cipher.init(Cipher.DECRYPT_MODE, aesKey, IvParameterSpec(hybridData.otpData.iv))
            val otpPlainTextBytes = cipher.doFinal(hybridData.otpData.encryptedData)
            val otpPlainText = String(otpPlainTextBytes, Charset.forName("UTF-8"))

            cipher.init(Cipher.DECRYPT_MODE, aesKey, IvParameterSpec(hybridData.timeDeviceIV))
            val timeDevicePlainTextBytes = cipher.doFinal(hybridData.encryptedTimeDevice)

            val timeDevice =
                String(timeDevicePlainTextBytes, Charset.forName("UTF-8"))

            return otpPlainText to timeDevice
        } catch (e: Exception) {
            // The original exception is only logged; the exception thrown below does not carry it
            // as a cause.
            logCriticalError(
                "OtpHelper",
                "Should retry due to decrypt result ${hybridData.otpData} " +
                    "-- Error: ${e.message}",
                e,
            )

            throw OtpCacheStateException(
                "Cache sync error - cleared both caches for retry",
            )
        }
    }

    /**
     * Tries hardware, then software, then UNAVAILABLE, and each branch persists the result. The
     * decrypt and PEM paths otherwise fall back to whatever mode an earlier run stored.
     */
    fun initKeys(alias: String = OTP_RSA_KEY_ALIAS) {
        when {
            generateHardwareKey(alias) -> {
                keyMode = KeyMode.HARDWARE_KEYSTORE
                saveKeyMode(keyMode)
                return
            }

            generateSoftwareKey() -> {
                keyMode = KeyMode.SOFTWARE_KEYSTORE
                saveKeyMode(keyMode)
                return
            }

            else -> {
                keyMode = KeyMode.UNAVAILABLE
                saveKeyMode(keyMode)
                logCriticalError(
                    "OtpHelper",
                    "RSA key generation failed",
                )
            }
        }
    }

    /**
     * Builds PEM from the X.509 encoding as one unwrapped Base64 line between the BEGIN and END
     * markers. A null key returns null and caches nothing.
     */
    fun getPublicKeyPem(alias: String = OTP_RSA_KEY_ALIAS): String? {
        return cachedPublicKeyPem
            ?: run {
                val publicKey = getPublicKey(alias) ?: return null

                "-----BEGIN PUBLIC KEY-----\n${Base64.encodeToString(
                    publicKey.encoded,
                    Base64.NO_WRAP
                )}\n-----END PUBLIC KEY-----".also { cachedPublicKeyPem = it }
            }
    }

    /**
     * The constant names are what DataStore stores, so loadKeyMode depends on them staying stable.
     */
    enum class KeyMode { HARDWARE_KEYSTORE, SOFTWARE_KEYSTORE, UNAVAILABLE }

    /**
     * The preference keys name the DataStore entries shared by the store, load and expiry methods.
     */
    companion object {
        private val softwarePrivateKeyPref = stringPreferencesKey("software_rsa_private_key")
        private val softwarePublicKeyPref = stringPreferencesKey("software_rsa_public_key")
        private val softwareKeyTimestampPref = stringPreferencesKey("software_rsa_key_timestamp")
        private val keyModePref = stringPreferencesKey("rsa_key_mode")
        /**
         * Four bytes, the width of each length prefix in the payload. It is not a key size.
         */
        private const val KEY_SIZE_BYTES = Int.SIZE_BYTES
        private const val OTP_RSA_KEY_ALIAS = "otp_rsa_key"

        // Software keys are considered expired after one week
        private const val OTP_KEY_TTL_MS = 604_800_000L
    }
}
