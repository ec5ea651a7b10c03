/*
 * Defines a command built from an applet identifier passed to the superclass, and provides two
 * fixed eight-byte identifiers.
 */
package apdu2;

import apdu.ApduCommand;

public final class SelectAppletCommand extends ApduCommand {

    // Applet identifiers to select
    public final static byte[] aidPrimary = {-96, 0, 0, 4, -104, 2, 1, 0};
    public final static byte[] aidFallback = {-96, 0, 0, 4, -104, 0, 0, 0};

    public SelectAppletCommand(byte[] aid) {
        super(aid);
    }
}
