package io.buffer

import ec.q_2
import ec.s_2
import java.nio.charset.Charset

/**
 * Decodes this source as text in [charset]; for UTF-8, [max] caps the number of bytes read.
 */
internal fun q_2.readString(charset: Charset = Charsets.UTF_8, max: Int = Int.MAX_VALUE): String {
    when {
        charset == Charsets.UTF_8 -> {
            // Int.MAX_VALUE means no cap, so the whole source is decoded.
            if (max == Int.MAX_VALUE) {
                return s_2.c(this)
            } else {
                // The cap is limited to bytes already buffered, e.g. 10 buffered and max 4 reads
                // 4.
                val byteCount = minOf(buffer.j(), max.toLong())
                return s_2.d(this, byteCount)
            }
        }

        else -> return M9.b_2.a(charset.newDecoder(), this, max)
    }

}

/**
 * Encodes this string with [charset]; UTF-8 encoding throws on malformed input.
 */
internal fun String.encodeToByteArray(charset: Charset = Charsets.UTF_8): ByteArray {
    if (charset == Charsets.UTF_8) {
        return encodeToByteArray(throwOnInvalidSequence = true)
    } else {
        // Encodes the whole string, from index 0 to length.
        return M9.a_2.c(charset.newEncoder(), this, 0, this.length)
    }
}
