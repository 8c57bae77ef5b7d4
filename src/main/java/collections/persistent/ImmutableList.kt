/*
 * Read-only list whose subList returns a view that also implements ImmutableList.
 */
package collections.persistent

interface ImmutableList<out E> : List<E>, ImmutableCollection<E> {

    private class ImmutableSubList<out E>(private val source: ImmutableList<E>, private val start: Int, private val end: Int) : AbstractList<E>(),
        ImmutableList<E> {

        override val size: Int

        init {
            S.d_2.c(start, end, source.size)
            // The view's size is end - start, so start 2 and end 5 give 3.
            this.size = end - start
        }

        override operator fun get(index: Int): E {
            S.d_2.a(index, size)
            return source[start + index]
        }

        override fun subList(fromIndex: Int, toIndex: Int): ImmutableList<E> {
            S.d_2.c(fromIndex, toIndex, size)
            // The new view points at the original source, not at this view. For start 2,
            // subList(1, 3) covers source indices 3 until 5.
            return ImmutableSubList(source, start + fromIndex, start + toIndex)
        }
    }

    override fun subList(fromIndex: Int, toIndex: Int): ImmutableList<E> =
        ImmutableSubList(this, fromIndex, toIndex)
}
