/*
 * readByteArray's count defaults to the receiver's j() value as an Int.
 */
package io.buffer

import ec.a_2
import ec.r_2

fun a_2.readByteArray(count: Int = this.j().toInt()): ByteArray =
        r_2.b(this, count)
