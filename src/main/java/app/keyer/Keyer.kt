package app.keyer

import app.environment.Environment

/**
 * Creates a cache key that identifies a model.
 */
public fun interface Keyer<T : Any> {
    /**
     * @param model The data to be keyed.
     * @param environment The environment to which this model belongs.
     * @return A cache key for [model], or null if it can't be keyed.
     */
    public fun key(model: T, environment: Environment): String?
}
