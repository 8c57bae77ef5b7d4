/*
 * A section model that carries only an optional title.
 */
package app.notifications.model

data class SectionModel(
    val title: String?
)
