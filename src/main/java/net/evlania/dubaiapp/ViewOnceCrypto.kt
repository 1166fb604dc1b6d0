/*
 * Encrypts and decrypts bytes with AES-GCM under random 256-bit keys. encrypt returns the IV that
 * decrypt later needs along with the same key. The Base64 helpers turn these byte arrays into
 * single-line text.
 */
package net.evlania.dubaiapp

import android.util.Base64
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

object ViewOnceCrypto {
    fun newKey(): ByteArray = ByteArray(32).also { SecureRandom().nextBytes(it) }
    fun encrypt(plain: ByteArray, key: ByteArray): Pair<ByteArray, ByteArray> {
        val iv = ByteArray(12).also { SecureRandom().nextBytes(it) }
        val c = Cipher.getInstance("AES/GCM/NoPadding")
        c.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(128, iv))
        // The result is the ciphertext followed by the 128-bit tag, paired with the IV.
        return c.doFinal(plain) to iv
    }
    fun decrypt(cipher: ByteArray, key: ByteArray, iv: ByteArray): ByteArray {
        val c = Cipher.getInstance("AES/GCM/NoPadding")
        c.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(128, iv))
        return c.doFinal(cipher)
    }
    fun b64(b: ByteArray): String = Base64.encodeToString(b, Base64.NO_WRAP)
    fun unb64(s: String): ByteArray = Base64.decode(s, Base64.NO_WRAP)
}
