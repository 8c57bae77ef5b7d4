/*
 * Keys every URI by its string form alone, ignoring the environment.
 */
package app.keyer

import app.environment.Environment
import app.uri.Uri

class StringKeyer : Keyer<Uri> {
    override fun key(model: Uri, environment: Environment): String? {
        return model.toString()
    }
}
