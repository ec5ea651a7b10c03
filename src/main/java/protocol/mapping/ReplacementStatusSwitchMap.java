/*
 * Holds a lookup table that turns each ReplacementStatus constant's ordinal into a small case
 * number, which ReplacePhoneMapper.toTargetData switches on. The table is filled once, when the
 * class initialises.
 */
package protocol.mapping;

import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol;

/**
 * Maps {@code ReplacementStatus} values to the case indexes used when switching over them.
 */
public abstract class ReplacementStatusSwitchMap {

    /**
     * The array is sized to the enum's constant count, so every ordinal is a valid index. Slots
     * not set below keep Java's default of 0, which no case matches.
     */
    public static final int[] $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$ReplacePhoneKeyRingStatus$ReplacementStatus =
        new int[MobilePhoneCommunicationProtocol.ReplacePhoneKeyRingStatus.ReplacementStatus.values().length];

    static {
        // Each assignment sits in its own try, so a constant missing from the enum at run time
        // raises NoSuchFieldError for that entry only. That slot stays 0, and the remaining
        // entries and class initialisation still go ahead.
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$ReplacePhoneKeyRingStatus$ReplacementStatus[MobilePhoneCommunicationProtocol.ReplacePhoneKeyRingStatus.ReplacementStatus.STARTED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$ReplacePhoneKeyRingStatus$ReplacementStatus[MobilePhoneCommunicationProtocol.ReplacePhoneKeyRingStatus.ReplacementStatus.APPROVED.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$ReplacePhoneKeyRingStatus$ReplacementStatus[MobilePhoneCommunicationProtocol.ReplacePhoneKeyRingStatus.ReplacementStatus.REJECTED.ordinal()] = 3;
        } catch (NoSuchFieldError e3) {
        }
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$ReplacePhoneKeyRingStatus$ReplacementStatus[MobilePhoneCommunicationProtocol.ReplacePhoneKeyRingStatus.ReplacementStatus.FINISHED.ordinal()] = 4;
        } catch (NoSuchFieldError e4) {
        }
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$ReplacePhoneKeyRingStatus$ReplacementStatus[MobilePhoneCommunicationProtocol.ReplacePhoneKeyRingStatus.ReplacementStatus.PAIRED.ordinal()] = 5;
        } catch (NoSuchFieldError e5) {
        }
    }
}
