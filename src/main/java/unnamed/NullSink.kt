/*
 * Okio sink that discards all data; write skips byteCount bytes so the source buffer is still
 * consumed.
 */
package unnamed

import okio.Buffer
import okio.Sink
import okio.Timeout

class NullSink : Sink {
    override fun close() = Unit
    override fun flush() = Unit
    override fun timeout(): Timeout = Timeout.NONE
    override fun write(source: Buffer, byteCount: Long) = source.skip(byteCount)
  }
