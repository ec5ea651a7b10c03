package app.lorlemex.component;

import java.io.Serializable;

/**
 * Firmware versions of a component: locking part (PIC), knob or reader unit (motor PIC) and
 * electronic module or control unit (Java Card applet).
 */
public final class VersionInfo implements Serializable {

    public final String lockingVersion;
    public final String knobVersion;
    public final String electronicVersion;

    /**
     * All three are Strings in the order PIC, motor PIC, applet, so swapped arguments still
     * compile but mislabel the versions.
     */
    public VersionInfo(String picFirmwareVersion, String motorPicFirmwareVersion, String javaCardAppletVersion) {
        this.lockingVersion = picFirmwareVersion;
        this.knobVersion = motorPicFirmwareVersion;
        this.electronicVersion = javaCardAppletVersion;
    }
}
