@file:JvmName("BackupDecryptor")

package app.database

import android.util.Base64

/**
 * The form in which a backup stores addresses and bodies (a backup whose first entry carries
 * "EncryptedSmsBackup"): the UTF-8 bytes in Base64. [decrypt] undoes [transform]. A null value
 * stays null.
 */
fun transform(text: String?): String? =
    text?.let { Base64.encodeToString(it.toByteArray(Charsets.UTF_8), Base64.NO_WRAP) }

/** Throws IllegalArgumentException for text that [transform] did not write. */
fun decrypt(text: String?): String? =
    text?.let { String(Base64.decode(it, Base64.NO_WRAP), Charsets.UTF_8) }
