package app.crypto

/**
 * The cipher of the encrypted local store: the composition root gives it CryptoModule's Tink AEAD
 * (a keyset wrapped by the Android key store's master key), as Base64StringCipher.
 */
typealias Crypto = crypto.StringCipher
