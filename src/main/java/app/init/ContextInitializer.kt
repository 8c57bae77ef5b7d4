/*
 * Declares one method for receiving an Android Context; implementers decide what to do with it.
 */
package app.init

import android.content.Context

interface ContextInitializer {
    fun attachContext(context: Context)
}
