/*
 * Finds out once, when the object is first used, whether Throwable offers
 * addSuppressed(Throwable), and keeps that Method or null so callers can invoke it by reflection.
 */
package app.util

import java.lang.reflect.Method

object AddSuppressedLookup {
    /** Throwable.addSuppressed(Throwable) when the runtime provides it, otherwise null. */
    val addSuppressedMethod: Method?

    init {
        var foundAdd: Method? = null
        var hasGet = false
        for (method in Throwable::class.java.methods) {
            val name = method.name
            if (name == "addSuppressed"
                && method.parameterTypes.size == 1
                && method.parameterTypes[0] === Throwable::class.java
            ) {
                foundAdd = method
            } else if (name == "getSuppressed") {
                hasGet = true
            }
            // hasGet only allows the scan to stop early once both methods have been seen; it does
            // not change the result.
            if (foundAdd != null && hasGet) {
                break
            }
        }
        addSuppressedMethod = foundAdd
    }
}
