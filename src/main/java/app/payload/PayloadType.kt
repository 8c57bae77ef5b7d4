package app.payload

/** Partial-bind payloads of SummaryAdapter. */
sealed class PayloadType {
    /** Only an app's notification or chat count changed. */
    data object ChangedPayload : PayloadType()
}
