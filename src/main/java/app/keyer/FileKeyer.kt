/*
 * Keys local file URIs by their string plus the file's last-modified time. Non-local URIs, or
 * environments where that check is off, get null.
 */
package app.keyer

import app.environment.Environment
import app.environment.EnvironmentCheck
import app.io.MediaUris.Factory.build
import app.uri.Uri
import app.uri.UriPath
import app.util.isLocalFile

class FileKeyer : Keyer<Uri> {
    override fun key(model: Uri, environment: Environment): String? {
        if (!model.isLocalFile || !EnvironmentCheck.useLastModified(environment)) return null

        // Include the last-modified time so the key changes when the file does.
        val file = UriPath.filePath(model) ?: return null
        val lastModified = environment.resolver
            .query(file.build())
            .lastModified()

        // A newer modification time on the same file yields a different key.
        return "$model-$lastModified"
    }
}
