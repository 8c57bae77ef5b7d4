package app.common

/** Marks the app's own dialogs (also imported as base.AppDialog). */
interface DialogMarker
