/*
 * Holds one shared serializable instance of itself in the field d.
 */
package kotlin.jvm.internal;

import java.io.Serializable;

public final class b implements Serializable {
    public static final b d = new b();
}
