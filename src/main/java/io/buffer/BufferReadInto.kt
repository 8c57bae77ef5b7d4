/*
 * Reads into a byte array through k0, turning a -1 result into zero.
 */
package io.buffer

import ec.q_2

fun q_2.readIntoOrZero(buffer: ByteArray, offset: Int, length: Int): Int {
    val count = k0(buffer, offset, length + offset)
    return when (count) {
        -1 -> 0
        else -> count
    }
}
