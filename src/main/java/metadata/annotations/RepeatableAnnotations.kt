/*
 * Builds a set of b_2 values from I_2 constants. It checks whether visiting x_2 reports the class
 * id H_2.a.a().
 */
package metadata.annotations

import Qa.i0_2
import Ya.H_2
import Ya.I_2
import hb.x_2
import java.util.LinkedHashSet
import ob.b_2

object RepeatableAnnotations {
    /**
     * LinkedHashSet keeps insertion order and drops any duplicate ids.
     */
    val repeatableAnnotations: Set<b_2> =
        listOf(I_2.a, I_2.l, I_2.m, I_2.d, I_2.f, I_2.i)
            .mapTo(LinkedHashSet()) { b_2.d.c(it) }

    val repeatableAnnotation: b_2 = b_2.d.c(I_2.j)

    fun hasRepeatableAnnotation(klass: x_2): Boolean {
        var found = false
        klass.a(object : x_2.c_2 {
            override fun b(classId: b_2, source: i0_2): x_2.a_2? {
                if (classId == H_2.a.a()) {
                    found = true
                }
                // Returns null for every class id, whatever matched.
                return null
            }

            override fun a() {}
        }, null)
        return found
    }
}
