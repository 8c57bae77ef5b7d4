package adconfig

/** Where banner rows go in a list. */
object AdPositions {
    /** Display position of the first banner. */
    private const val FIRST_POSITION = 2

    /** Display rows from one banner to the next. */
    private const val EVERY = 10

    /** The banner positions for a list of [count] rows: the third row, then every tenth. */
    @JvmStatic
    fun forCount(count: Int): Set<Int> = (FIRST_POSITION until count step EVERY).toSet()
}
