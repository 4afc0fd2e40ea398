/*
 * Drains bytes from an okio Buffer into out one segment at a time and returns emptied segments to
 * SegmentPool; the suppressions give access to okio's internal segment fields.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "INVISIBLE_SETTER")

package unnamed

import java.io.OutputStream
import okio.Buffer
import okio.SegmentPool
import okio.Sink
import okio.Timeout
import okio.checkOffsetAndCount

/**
 * A [Sink] that writes to [out].
 */
class OutputStreamSink(
        val out: OutputStream,
        val timeout: Timeout
) : Sink {

    override fun write(source: Buffer, byteCount: Long) {
        // Throws if byteCount is negative or larger than source.size, so head is non-null on every
        // pass of the loop.
        checkOffsetAndCount(source.size, 0, byteCount)
        var remaining = byteCount
        while (remaining > 0) {
            timeout.throwIfReached()
            val head = source.head!!
            // Copies at most what the head segment holds: writing 10 bytes when head holds 6
            // copies 6, pops and recycles that segment, then copies 4 from the next.
            val toCopy = minOf(remaining, (head.limit - head.pos).toLong()).toInt()
            out.write(head.data, head.pos, toCopy)

            head.pos += toCopy
            remaining -= toCopy
            source.size -= toCopy.toLong()

            if (head.pos == head.limit) {
                source.head = head.pop()
                SegmentPool.recycle(head)
            }
        }
    }

    override fun flush() = out.flush()
    override fun timeout() = this.timeout
    override fun close() = out.close()

    override fun toString() = "sink($out)"
}
