/*
 * Immutable record of one capture event: its id, time, kind and optional view structure.
 */
package app.capture

internal data class ContentCaptureEvent(
    val id: Int,
    val timestamp: Long,
    val type: ContentCaptureType,
    val structureCompat: androidx.core.view.ViewStructureCompat?,
)
