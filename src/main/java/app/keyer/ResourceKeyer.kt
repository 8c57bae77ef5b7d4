package app.keyer

import app.environment.Environment
import app.uri.Uri
import app.util.ConfigurationQualifier

/**
 * Keys only android.resource URIs; every other scheme gets null and is left to other keyers.
 */
class ResourceKeyer : Keyer<Uri> {
    override fun key(model: Uri, environment: Environment): String? {
        if (model.scheme != android.content.ContentResolver.SCHEME_ANDROID_RESOURCE) return null

        // Resources resolve per configuration, so the configuration is part of the key.
        val configuration = environment.context.resources.configuration
        val configurationQualifier = ConfigurationQualifier.of(configuration)

        // Produces "model:qualifier", so one URI yields different keys under different
        // configurations.
        return "$model:$configurationQualifier"
    }
}
