/*
 * Routes every message to android.util.Log under one fixed tag, so filtering Logcat by that tag
 * shows them all; the throwable overloads pass the exception along so the stack trace is printed.
 */
package app.logging

import android.util.Log

/** The app's one logger (Logcat, tag "RecoverSms"). */
object Logger {
    private const val TAG = "RecoverSms"

    @JvmStatic
    fun debug(message: String) {
        Log.d(TAG, message)
    }

    @JvmStatic
    fun info(message: String) {
        Log.i(TAG, message)
    }

    @JvmStatic
    fun warn(message: String) {
        Log.w(TAG, message)
    }

    @JvmStatic
    fun error(message: String) {
        Log.e(TAG, message)
    }

    @JvmStatic
    fun error(throwable: Throwable) {
        Log.e(TAG, throwable.message, throwable)
    }

    @JvmStatic
    fun error(throwable: Throwable, message: String) {
        Log.e(TAG, message, throwable)
    }
}
