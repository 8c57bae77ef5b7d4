/*
 * notExhausted returns the negation of the receiver's exhausted() call.
 */
package io.buffer

import ec.a_2

fun a_2.notExhausted(): Boolean = !exhausted()
