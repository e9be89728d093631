/*
 * Provides two helpers with no state: one reads the app's display label, the other Base64-decodes
 * a string and decrypts it with AES/GCM, using the password both as key bytes and, zero-padded, as
 * the IV.
 */
package com.garlalin.players.utility

import android.content.Context
import android.content.pm.ApplicationInfo
import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class Node {

    /**
     * Returns the label resource string when labelRes is nonzero, the literal label when it is 0,
     * and "abc" on any exception.
     */
    fun getApioyudnjskjsfds(context: Context): String {
        return try {
            val applicationInfo: ApplicationInfo = context.applicationInfo
            if (applicationInfo.labelRes == 0)
                applicationInfo.nonLocalizedLabel.toString()
            else
                context.getString(applicationInfo.labelRes)
        } catch (e: Exception) {
            "abc"
        }
    }

    fun floccinaucinihilipilification(str: String, password: String): String {
        val ivBytes: ByteArray
        val secretKey = SecretKeySpec(password.toByteArray(), "AES")
        val charArray = password.toCharArray()
        // IV is the password's characters, zero-padded to 16 bytes
        ivBytes = ByteArray(16)
        // Chars are narrowed to single bytes; more than 16 chars would index past ivBytes and
        // throw.
        val len: Int = charArray.size
        if (len > 0)
            for (i in 0 until len)
                ivBytes[i] = charArray[i].toByte()
        val iv = IvParameterSpec(ivBytes)

        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, secretKey, iv)
        // doFinal checks the GCM tag, so bad input throws rather than returning text.
        val decValue = cipher.doFinal(Base64.decode(str, Base64.DEFAULT))
        return String(decValue)
    }
}
