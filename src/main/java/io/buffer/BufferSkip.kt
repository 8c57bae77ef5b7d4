/*
 * Skips bytes while there are any, either up to a count or while a check holds.
 */
package io.buffer

import ec.a_2
import ec.q_2

private val emptySource: q_2 = a_2()

val q_2.remaining: Long
    get() = buffer.j()

fun q_2.skipUpTo(count: Long): Long {
    request(count)
    // With count 10 and 4 bytes remaining, 4 bytes are skipped and 4 is returned.
    val bytesToSkip = minOf(count, remaining)
    buffer.skip(bytesToSkip)
    return bytesToSkip
}

inline fun q_2.skipWhile(block: (a_2) -> Boolean) {
    while (true) {
        if (exhausted() || !block(buffer)) break
    }

}
