package restore.sms.events

import app.notifications.SmsMessage

/** What SmsRestoreViewModel reports while it loads a backup and restores it. */
sealed class SmsRestoreEvent {
    /** The backup is being read for the list. */
    object LoadingEvent : SmsRestoreEvent()

    /** The backup's messages, in the requested order. */
    data class LoadedEvent(val messages: List<SmsMessage>) : SmsRestoreEvent()

    /** The restore has started reading the backup. */
    object ReadingEvent : SmsRestoreEvent()

    /** Restore progress: [progress] of [max] backup entries. */
    data class ProgressEvent(val progress: Int, val max: Int) : SmsRestoreEvent()

    /** No backup path was given. */
    object NoBackupEvent : SmsRestoreEvent()

    /** The restore has ended. */
    data class FinishedEvent(val success: Boolean) : SmsRestoreEvent()
}
