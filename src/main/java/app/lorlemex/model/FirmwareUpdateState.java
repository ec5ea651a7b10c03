/*
 * Derives per-component states and versions for a firmware update or replacement outcome. Both
 * constructors first set every state to 3 and every version to an empty string. The four-argument
 * one then maps errorCode through CommunicatorErrorCode.fromCode to a group of cases that set some
 * states to 1 or 2 and copy versions from componentVersions. Flags in updateType, and in two
 * groups isForceReplace, choose between variants. The fields stay mutable after construction.
 */
package app.lorlemex.model;

import app.ble.BitFlags;

import app.lorlemex.component.VersionInfo;

import java.io.Serializable;

// state values as rendered by EnumConverters.statusName
public final class FirmwareUpdateState implements Serializable{

	public final int updateType;
	public final int errorCode;
	public int electronicModulState;
	public int lockingComponentState;
	public int knobFirmwareState;
	public int lockingTestState;
	public int knobReplacementState;
	public int cylinderReplacementState;
	public String electronicModulVersion;
	public String lockingComponentVersion;
	public String knobFirmwareVersion;

	/**
	 * Error code 0 and all defaults; nothing is derived.
	 */
	public FirmwareUpdateState(int updateType) {
		this.updateType = updateType;
		this.errorCode = 0;

		electronicModulState = 3;
		lockingComponentState = 3;
		knobFirmwareState = 3;
		lockingTestState = 3;
		knobReplacementState = 3;
		cylinderReplacementState = 3;

		electronicModulVersion = "";
		lockingComponentVersion = "";
		knobFirmwareVersion = "";
	}

	/**
	 * componentVersions is read only in the cases that copy a version, but must be non-null when
	 * one of them is taken.
	 */
	public FirmwareUpdateState(final int updateType, final int errorCode, final VersionInfo componentVersions, final boolean isForceReplace) {
		this.updateType = updateType;
		this.errorCode = errorCode;

		electronicModulState = 3;
		lockingComponentState = 3;
		knobFirmwareState = 3;
		lockingTestState = 3;
		knobReplacementState = 3;
		cylinderReplacementState = 3;

		electronicModulVersion = "";
		lockingComponentVersion = "";
		knobFirmwareVersion = "";

		// Codes mapping to none of the listed cases reach default and keep every state at 3.
		switch (CommunicatorErrorCode.fromCode(errorCode)) {
			case COMMUNICATOR_CYLINDER_REPLACEMENT_FAILED:
				// Flag 8 is checked before flag 7. With both set, only knobReplacementState
				// becomes 2.
				if (BitFlags.isFlagSet(8, updateType)) {
					knobReplacementState = 2;
					return;
				}
				if (BitFlags.isFlagSet(7, updateType)) {
					knobFirmwareState = 2;
					cylinderReplacementState = 1;
					lockingComponentState = 1;
					lockingComponentVersion = componentVersions.lockingVersion;
				}
				// The switch is the last statement, so break and return end the constructor the
				// same way.
				break;
			case APPLET_SELECT_FAILED:
			case COMMUNICATOR_CYLINDER_CAP_UPDATE_FAILED:
			case COMMUNICATOR_MEDIUM_KEY_SET_INVALID:
			case COMMUNICATOR_APPLET_INSTALLATION_FAILED:
			case COMMUNICATOR_CYLINDER_IDENTIFICATION_FAILED:
			case INTERNAL_ERROR:
			case COMMUNICATOR_CYLINDER_NOT_PERSONALIZED:
			case COMMUNICATOR_CYLINDER_INCOMPLETELY_PERSONALIZED:
			case COMMUNICATOR_CYLINDER_SYNCHRONIZATION_FAILED:
			case COMMUNICATOR_CYLINDER_WHITELIST_SYNCHRONIZATION_FAILED:
			case COMMUNICATOR_CYLINDER_BLACKLIST_SYNCHRONIZATION_FAILED:
			case COMMUNICATOR_CYLINDER_LOG_SYNCHRONIZATION_FAILED:
			case COMMUNICATOR_CYLINDER_TIME_SYNCHRONIZATION_FAILED:
			case COMMUNICATOR_CYLINDER_AREA_SYNCHRONIZATION_FAILED:
				// This group always marks the locking component 2. With flag 2, the knob firmware
				// and electronic module also become 1 and take their versions.
				lockingComponentState = 2;
				if (BitFlags.isFlagSet(2, updateType)) {
					knobFirmwareState = 1;
					knobFirmwareVersion = componentVersions.knobVersion;
					electronicModulState = 1;
					electronicModulVersion = componentVersions.electronicVersion;
					return;
				}
				break;
			case COMMUNICATOR_CYLINDER_PIC_FIRMWARE_UPDATE_FAILED:
			case COMMUNICATOR_CYLINDER_INVALID_PIC_STATE_FAKE:
			case COMMUNICATOR_CYLINDER_INVALID_PIC_STATE_SHORT:
				knobFirmwareState = 2;
				// With flag 7, the cylinder replacement and locking component become 1, and the
				// locking version is copied.
				if (BitFlags.isFlagSet(7, updateType)) {
					cylinderReplacementState = 1;
					lockingComponentState = 1;
					lockingComponentVersion = componentVersions.lockingVersion;
					return;
				}
				break;
			case COMMUNICATOR_CYLINDER_MOTOR_PIC_FIRMWARE_UPDATE_FAILED:
			case COMMUNICATOR_CYLINDER_INVALID_MOTOR_PIC_STATE_FAKE:
			case COMMUNICATOR_CYLINDER_INVALID_MOTOR_PIC_STATE_SHORT:
			case COMMUNICATOR_CYLINDER_INVALID_FW_HW_VERSION_STATE:
			case COMMUNICATOR_CYLINDER_WRONG_MPIC_ATTACHED:
				knobFirmwareState = 1;
				knobFirmwareVersion = componentVersions.knobVersion;
				electronicModulState = 2;
				// Flag 7 wins over flag 13. With only flag 13, knob and electronic states go back
				// to 3 and knobReplacementState becomes 2, but knobFirmwareVersion keeps the
				// copied version.
				if (BitFlags.isFlagSet(7, updateType)) {
					cylinderReplacementState = 1;
					lockingComponentState = 1;
					lockingComponentVersion = componentVersions.lockingVersion;
					return;
				}
				if (BitFlags.isFlagSet(13, updateType)) {
					knobReplacementState = 2;
					knobFirmwareState = 3;
					electronicModulState = 3;
					return;
				}
				break;
			case APPLET_CHANNEL_READ_TIMEOUT:
			case APPLET_FAILED_TO_IDENTIFY_CYLINDER:
			case APPLET_FAILED_TO_TEST_UNPERSONALIZED_CYLINDER:
			case APPLET_FAILED_TO_TEST_CYLINDER:
				knobFirmwareState = 1;
				knobFirmwareVersion = componentVersions.knobVersion;
				electronicModulState = 1;
				electronicModulVersion = componentVersions.electronicVersion;
				lockingComponentState = 1;
				lockingComponentVersion = componentVersions.lockingVersion;
				cylinderReplacementState = 1;
				// Applet test failures mark every component 1 with its version, and the locking
				// test 2, whatever updateType holds.
				lockingTestState = 2;
				return;
			case COMMUNICATOR_CYLINDER_FIRMWARE_UPDATE_FAILED:
			case COMMUNICATOR_ACO_AUTHENTICATION_FAILED:
				// With force replace, the knob reports 1 with its version and the electronic
				// module 2; otherwise only the knob firmware becomes 2.
				if (isForceReplace) {
					knobFirmwareState = 1;
					knobFirmwareVersion = componentVersions.knobVersion;
					electronicModulState = 2;
					return;
				}
				knobFirmwareState = 2;
				return;
			case COMMUNICATOR_CYLINDER_LOOKUP_FAILED:
				// With force replace, knob and electronic module report 1 with versions and the
				// locking component 2; otherwise only the knob firmware becomes 2.
				if (isForceReplace) {
					knobFirmwareState = 1;
					knobFirmwareVersion = componentVersions.knobVersion;
					electronicModulState = 1;
					electronicModulVersion = componentVersions.electronicVersion;
					lockingComponentState = 2;
					return;
				}
				knobFirmwareState = 2;
				return;
			default:
				break;
		}
	}
}
