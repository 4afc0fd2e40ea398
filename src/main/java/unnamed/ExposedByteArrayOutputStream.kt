/*
 * Exposes the internal buffer uncopied; only its first size() bytes are written.
 */
package unnamed

import java.io.ByteArrayOutputStream

class ExposedByteArrayOutputStream : ByteArrayOutputStream(8193) {
    fun getBuffer(): ByteArray = buf
}
