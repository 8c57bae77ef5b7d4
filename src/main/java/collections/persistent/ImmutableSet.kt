/*
 * Marker interface joining read-only Set with ImmutableCollection.
 */
package collections.persistent

interface ImmutableSet<out E> : Set<E>, ImmutableCollection<E>
