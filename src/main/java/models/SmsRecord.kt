package models

/**
 * One SMS as the restore compares it. Equality is on all four values: a backup entry equal to a
 * message already on the device is not inserted again.
 */
data class SmsRecord(
    val address: String?,
    val body: String?,
    val date: Long,
    val type: Int,
)
