/*
 * Extension helpers on p_2 for its buffer, an Int size and writes.
 */
package io.buffer

import ec.a_2
import ec.p_2
import ec.q_2

fun p_2.bufferOf(): q_2 = buffer

val p_2.bufferSize: Int get() = buffer.j().toInt()

fun p_2.writePacket(packet: q_2) {
    x(packet)
}

fun newBuffer(): p_2 {
    return a_2()
}
