/*
 * Compares two strings decrypted from embedded constants with the app's display label and a
 * caller-supplied value, and records the outcome in shared preferences. cPjdskfnsdfbudfipafbbsd
 * drives the flow: it reads the label through jjfdsfgydusfgdfpfipwef, decrypts both constants with
 * sijdopjncjsdnvkdvjdsjv under one shared password, and writes only when both comparisons fail.
 */
package com.garlalin.players.Provider

import android.content.Context
import android.content.pm.ApplicationInfo
import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class ProviderChecker {

    /**
     * Uses the label resource, resolved for the current locale, when labelRes is set, and the
     * literal label when it is 0; any exception yields "abc".
     */
    fun jjfdsfgydusfgdfpfipwef(context: Context): String {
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

    fun sijdopjncjsdnvkdvjdsjv(str: String, password: String): String {
        val ivBytes: ByteArray
        // The key is the password's bytes in the platform charset, so a 16-character single-byte
        // password gives a 128-bit key.
        val secretKey = SecretKeySpec(password.toByteArray(), "AES")
        val charArray = password.toCharArray()
        // IV is the password's characters, zero-padded to 16 bytes
        ivBytes = ByteArray(16)
        // Each char is narrowed to one byte, and a password longer than 16 chars would index past
        // ivBytes and throw.
        val len: Int = charArray.size
        if (len > 0)
            for (i in 0 until len)
                ivBytes[i] = charArray[i].toByte()
        val iv = IvParameterSpec(ivBytes)

        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, secretKey, iv)
        // GCM checks the authentication tag inside doFinal, so a wrong key, IV or altered payload
        // throws instead of returning text.
        val decValue = cipher.doFinal(Base64.decode(str, Base64.DEFAULT))

        return String(decValue)
    }

    fun cPjdskfnsdfbudfipafbbsd(context: Context, ofpjsdf: String) {
        val pt = ProviderChecker().jjfdsfgydusfgdfpfipwef(context)
        val at = sijdopjncjsdnvkdvjdsjv("hkyleWMHvxMqDeuGXfwxaQmQPt9+wTc0biVV9nZ5n0vjOg==", "GWS3eDKYYoaZISBx")
        val pp = sijdopjncjsdnvkdvjdsjv("okanHlQ2hloKC/LWf/9+YACDLtgSYkVfBCqCD0VO5/GwS8x209U=", "GWS3eDKYYoaZISBx")
        // Marks the provider invalid only when neither the value nor the app label matches
        if (pp != ofpjsdf) {
            if (at != pt) {
                context.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).edit()
                    .putString("isProviderValid", "0").apply()
            }
        }
    }
}
