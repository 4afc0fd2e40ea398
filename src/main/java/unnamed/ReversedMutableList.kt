/*
 * A mutable list view that shows delegate back to front. Every read and write converts the index
 * and goes straight to delegate, so a change made through either one shows in both.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

/**
 * A reverse order view of the original mutable `List`.
 */
internal class ReversedMutableList<T>(private val delegate: MutableList<T>) : AbstractMutableList<T>() {

    public override val size: Int get() = delegate.size

    /**
     * Insertion uses a separate position conversion from the element accesses below, because an
     * insert position may equal size while an element index may not.
     */
    public override fun add(index: Int, element: T) { delegate.add(reversePositionIndex(index), element) }

    public override fun removeAt(index: Int): T = delegate.removeAt(reverseElementIndex(index))

    public override fun set(index: Int, element: T): T = delegate.set(reverseElementIndex(index), element)

    public override fun get(index: Int): T = delegate[reverseElementIndex(index)]

    public override fun clear() = delegate.clear()
}
