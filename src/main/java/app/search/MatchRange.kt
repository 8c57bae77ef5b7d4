package app.search

/** Where a search word matches in a message: start and end index, both inclusive. */
typealias MatchRange = IntRange
