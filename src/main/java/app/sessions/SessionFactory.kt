package app.sessions

import b4.a_2
import m9.c_2
import m9.l_2

/** Creates [Y3.i_2] instances from a config, and a factory that builds them from the default config. */
object SessionFactory {

    private fun defaultSession():Y3.i_2 {
        return sessionFrom(l_2.c())
    }

    fun sessionFrom(config: c_2):Y3.i_2 {
        return a_2.b(a_2.c(config))
    }

    fun sessionBuilder(): Y3.l_2.a_2 {
        // The lambda defers defaultSession(): each invocation calls sessionFrom(l_2.c()) again
        // rather than once here.
        return Y3.l_2.a_2({ defaultSession() })
    }
}
