/*
 * The two kinds of capture event: a view appearing or disappearing.
 */
package app.capture

internal enum class ContentCaptureType { VIEW_APPEAR, VIEW_DISAPPEAR }
