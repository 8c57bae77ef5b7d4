/*
 * Mutable search highlight state, defaulting to not highlighted with no query and no ranges.
 */
package app.notifications.model

import app.search.MatchRange

data class NotificationModelUiState(
    var isHighLighted: Boolean = false,
    var query: String? = null,
    var highlightRanges: List<MatchRange> = emptyList()
)
