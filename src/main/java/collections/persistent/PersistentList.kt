/*
 * List interface whose changing operations each return a PersistentList instead of Unit or
 * Boolean.
 */
package collections.persistent

interface PersistentList<out E> : ImmutableList<E>, ImmutableCollection<E> {

    /**
     * The builder is a MutableList; build() turns its contents into a PersistentList.
     */
    interface PersistentListBuilder<E> : MutableList<E> {
        fun build(): PersistentList<E>
    }

    fun builder(): PersistentListBuilder<@UnsafeVariance E>
    fun add(element: @UnsafeVariance E): PersistentList<E>

    fun add(index: Int, element: @UnsafeVariance E): PersistentList<E>

    fun addAll(elements: Collection<@UnsafeVariance E>): PersistentList<E>

    fun removeAt(index: Int): PersistentList<E>

    fun remove(element: @UnsafeVariance E): PersistentList<E>

    fun removeAll(elements: Collection<@UnsafeVariance E>): PersistentList<E>

    fun set(index: Int, element: @UnsafeVariance E): PersistentList<E>

    fun filter(predicate: (@UnsafeVariance E) -> Boolean): PersistentList<E>

}
