/*
 * Carries three flags from a pairing operation (success, secret reset and the pairing flag) and
 * renders them as text.
 */
package message;

/**
 * Message describing the outcome of a pairing operation.
 */
public final class PairingResultMessage implements Message2 {

    public final boolean success;
    public final boolean secretResetted;
    public final boolean pairing;

    public PairingResultMessage(boolean success, boolean secretResetted, boolean isPairing) {
        this.success = success;
        this.secretResetted = secretResetted;
        this.pairing = isPairing;
    }

    public boolean isSecretResetted() {
        return this.secretResetted;
    }

    /**
     * For example, (true, false, true) yields "isSuccess: true, isSecretResetted: false ,
     * isPairing: true".
     */
    @Override
    public String toString() {
        return "isSuccess: " + success + ", isSecretResetted: " + secretResetted + " , isPairing: " + pairing;
    }
}
