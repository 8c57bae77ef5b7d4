package app.sort

/**
 * How chats, backups and restored messages are ordered. [value] is the key stored in the
 * preferences ("sort_type", "sort_backup_type", "sort_sms_type").
 */
enum class SortOrder(val value: String) {
    NEWEST_FIRST("newest_first"),
    OLDEST_FIRST("oldest_first"),
    MOST_MESSAGES("most_messages");

    companion object {
        /** The order stored under [value]; an unknown or empty key means [NEWEST_FIRST]. */
        @JvmStatic
        fun fromValue(value: String): SortOrder =
            entries.firstOrNull { it.value == value } ?: NEWEST_FIRST
    }
}
