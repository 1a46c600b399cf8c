/*
 * Checks that FileLogger writes each line to the file encrypted, whether it is called directly or
 * through log as RxBleLog calls it. The test decrypts the file with standard JCA classes,
 * rebuilding by hand the key derivation the Encryption builder is set up for.
 */
package com.pelritor.h2opal.b

import android.util.Base64
import android.util.Log
import com.pelritor.h2opal.KeyHolder
import com.pelritor.h2opal.SecondarySecret
import com.pelritor.h2opal.bluetooth.BluetoothKeyHolder
import com.pelritor.h2opal.bluetooth.ConstantBytes
import com.pelritor.h2opal.bluetooth.IvBytes
import com.pelritor.h2opal.bluetooth.keyBytes
import com.pelritor.h2opal.notifications.byteSequence
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import se.simbio.encryption.Encryption
import java.io.File
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

@RunWith(RobolectricTestRunner::class)
class FileLoggerTest {
    // as AppModule.provideEncryption (AppModule is outside the build)
    private val firstSecret = String(byteArrayOf() + KeyHolder.keyBytes + keyBytes + byteSequence)
    private val secondSecret = String(byteArrayOf() + SecondarySecret.bytes() + BluetoothKeyHolder.keyBytes + ConstantBytes.bytes)
    private val encryption = Encryption.Builder().setIv(IvBytes.bytes()).setKey(firstSecret).setSalt(secondSecret)
            .setKeyLength(256).setKeyAlgorithm("AES").setCharsetName("UTF8").setIterationCount(1).setDigestAlgorithm("SHA1")
            .setBase64Mode(0).setAlgorithm("AES/CBC/PKCS5Padding").setSecureRandomAlgorithm("SHA1PRNG")
            .setSecretKeyType("PBKDF2WithHmacSHA1").build()

    @Test
    fun loggedLinesAreEncryptedAndReadBackWithTheKey() {
        // createTempFile gives a unique path, and deleting it leaves the loggers to create the
        // file themselves.
        val file = File.createTempFile("log", ".txt").apply { delete() }
        FileLogger(file, encryption).logMessage("Bottle", "battery 80%")
        FileLogger(file, encryption).log(Log.INFO, "RxBle", "battery 80%") // as RxBleLog hands its lines on
        val deadline = System.currentTimeMillis() + 5000
        // Polls for up to 5 seconds until the file holds two newline-terminated lines, so the test
        // does not assume the lines are on disk when the calls return.
        while (!(file.exists() && file.readText().count { it == '\n' } == 2) && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertEquals(2, file.readLines().size)

        // The PBKDF2 password is the unpadded Base64 of the first secret's SHA-1 digest. The
        // second secret's bytes are the salt, with one iteration and a 256-bit key, as set on the
        // builder.
        val hashedKey = Base64.encodeToString(MessageDigest.getInstance("SHA1").digest(firstSecret.toByteArray()), Base64.NO_PADDING)
        val derived = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                .generateSecret(PBEKeySpec(hashedKey.toCharArray(), secondSecret.toByteArray(), 1, 256)).encoded
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(derived, "AES"), IvParameterSpec(IvBytes.bytes()))
        for (line in file.readLines()) {
            val text = String(cipher.doFinal(Base64.decode(line, Base64.DEFAULT)))
            // Neither tag appears in the decrypted text: each line is a time and date stamp, then
            // the message, then a closing full stop.
            assertTrue(text, text.matches(Regex("\\d\\d:\\d\\d:\\d\\d \\d\\d/\\d\\d/\\d{4} battery 80%\\.")))
        }
    }
}
