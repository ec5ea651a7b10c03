/*
 * Builds a camera2 OutputConfiguration by passing an int and a Size straight to its constructor.
 */
package androidx.camera.camera2.impl;

import android.hardware.camera2.params.OutputConfiguration;
import android.util.Size;

public abstract class OutputConfigurationFactory {
    public static OutputConfiguration create(int i, Size size) {
        return new OutputConfiguration(i, size);
    }
}
