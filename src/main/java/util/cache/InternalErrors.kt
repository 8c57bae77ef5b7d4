/*
 * fail always throws IllegalStateException, using the given message or the default.
 */
package util.cache

import java.util.function.Supplier
import java.util.concurrent.ConcurrentHashMap

private val cache = ConcurrentHashMap<Supplier<*>, Any>()

fun fail(message: String = "should not be called"): Nothing {
    throw IllegalStateException(message)
}
