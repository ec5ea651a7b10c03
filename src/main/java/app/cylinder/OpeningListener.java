/*
 * Callback that receives the decoded outcome of an opening attempt.
 */
package app.cylinder;

public interface OpeningListener {
    void onOpeningResult(OpeningStatus openingStatus, int batteryVoltage, int batteryAlarmLevel, OpeningState fallbackState, long cylinderSessionCounter, long nativeLockId);
}
