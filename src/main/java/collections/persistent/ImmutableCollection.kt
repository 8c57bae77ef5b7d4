/*
 * Marker interface that joins read-only Collection with the immutable hierarchy.
 */
package collections.persistent

interface ImmutableCollection<out E> : kotlin.collections.Collection<E>
