/*
 * Decrypts two embedded constants and compares them with the app label and a caller value, setting
 * the "UUU" preference to "1" when neither matches. ldiufsdhfidfjosdfudsfdsfdofidinsudd takes the
 * label from Test's getApioyudnjskjsfds rather than this class's own copy, and decrypts both
 * constants with floccinaucinihilipilification under one shared password.
 */
package com.garlalin.players.utility

import android.content.Context
import android.content.pm.ApplicationInfo
import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class DbInfo {

    /**
     * Returns the localized label when labelRes is nonzero, the literal label when it is 0, and
     * "abc" if reading either throws.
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
        // Key bytes come straight from the password, so its length fixes the AES key size: 16
        // single-byte chars give 128 bits.
        val secretKey = SecretKeySpec(password.toByteArray(), "AES")
        val charArray = password.toCharArray()
        // IV is the password's characters, zero-padded to 16 bytes
        ivBytes = ByteArray(16)
        val len: Int = charArray.size
        if (len > 0)
            for (i in 0 until len)
                ivBytes[i] = charArray[i].toByte()
        val iv = IvParameterSpec(ivBytes)

        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        // In GCM mode doFinal verifies the tag, so a mismatched key, IV or Base64 payload throws
        // rather than returning text.
        cipher.init(Cipher.DECRYPT_MODE, secretKey, iv)
        val decValue = cipher.doFinal(Base64.decode(str, Base64.DEFAULT))
        return String(decValue)
    }

    fun ldiufsdhfidfjosdfudsfdsfdofidinsudd(context: Context, dfks: String) {
        val pt = Test().getApioyudnjskjsfds(context)
        val at = floccinaucinihilipilification("hkyleWMHvxMqDeuGXfwxaQmQPt9+wTc0biVV9nZ5n0vjOg==", "GWS3eDKYYoaZISBx")
        val pp = floccinaucinihilipilification("okanHlQ2hloKC/LWf/9+YACDLtgSYkVfBCqCD0VO5/GwS8x209U=", "GWS3eDKYYoaZISBx")
        // Sets the flag only when neither the value nor the app label matches
        if (pp != dfks) {
            if (at != pt) {
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background.
                context.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).edit()
                    .putString("UUU", "1").apply()
            }
        }
    }
}
