/*
 * Top-level factory functions that delegate to library objects; one returns a PersistentList.
 */
package collections.persistent

import P.n_2

fun <E> persistentListOf(): PersistentList<E> = n_2.b()

fun <E> persistentSetBuilder() = R.b_2.f.a<E>()
