package app.common

/** Marks the app's own dialogs. */
interface DialogMarker
