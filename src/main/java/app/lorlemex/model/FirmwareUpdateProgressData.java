/*
 * Immutable copy of a FirmwareUpdateState's codes and version strings, taken at construction so
 * later changes to that state's mutable fields do not show here. toString names the update type
 * and renders each component state through EnumConverters.statusName.
 */
package app.lorlemex.model;

import app.crypto.EnumConverters;

import java.io.Serializable;

public final class FirmwareUpdateProgressData implements Serializable {

	public final int updateType;

	/**
	 * These take the codes FirmwareUpdateState assigns, which are 3 unless an error case changes
	 * them.
	 */
	public final int electronicModulState;
	public final int lockingComponentState;
	public final int knobFirmwareState;
	public final int lockingTestState;

	public final String electronicModulVersion;
	public final String lockingComponentVersion;
	public final String knobFirmwareVersion;

	public final int knobReplacementState;
	public final int cylinderReplacementState;

	public final int errorCode;

	/**
	 * status must be non-null.
	 */
	public FirmwareUpdateProgressData(final FirmwareUpdateState status) {
		updateType = status.updateType;
		electronicModulState = status.electronicModulState;
		lockingComponentState = status.lockingComponentState;
		knobFirmwareState = status.knobFirmwareState;
		lockingTestState = status.lockingTestState;

		electronicModulVersion = status.electronicModulVersion;
		lockingComponentVersion = status.lockingComponentVersion;
		knobFirmwareVersion = status.knobFirmwareVersion;

		knobReplacementState = status.knobReplacementState;
		cylinderReplacementState = status.cylinderReplacementState;
		errorCode = status.errorCode;
	}

	@Override
	public final String toString() {
		// Update type codes 1 to 14 are named, and any other value prints as null. errorCode is
		// not printed.
		return "FirmwareUpdateProgressData [updateType="
				+ (updateType == 2 ? "UPDATE_FAILED"
						: (updateType == 1 ? "UPDATE_IS_SHORT_OR_WRONG_LOCK_UNIT"
								: (updateType == 9 ? "UPDATE_APPLET_FAILED"
										: (updateType == 4 ? "UPDATE_SUCCESSFUL"
												: (updateType == 6 ? "REPLACEMENT_CYLINDER_SUCCESFUL"
														: (updateType == 5 ? "REPLACEMENT_KNOB_SUCCESSFUL"
																: (updateType == 7 ? "REPLACEMENT_CYLINDER_FAILED"
																		: (updateType == 8 ? "REPLACEMENT_KNOB_FAILED"
																				: (updateType == 10 ? "REPLACEMENT_CYLINDER_COMPLETED"
																						: (updateType == 11 ? "REPLACEMENT_KNOB_COMPLETED"
																								: (updateType == 12 ? "INSTALL_KNOB_COMPLETED"
																										: (updateType == 13 ? "INSTALL_KNOB_FAILED"
																												: (updateType == 14 ? "INSTALL_KNOB_PENDING"
																														: (updateType == 3 ? "UPDATE_STEP_SUCCESSFUL"
																																: "null"))))))))))))))
				+ ", electronicModulVersion="
				+ electronicModulVersion
				+ ", lockingComponentVersion="
				+ lockingComponentVersion
				+ ", knobFirmwareVersion="
				+ knobFirmwareVersion
				+ ", electronicModulState="
				+ EnumConverters.statusName(electronicModulState)
				+ ", lockingComponentState="
				+ EnumConverters.statusName(lockingComponentState)
				+ ", knobFirmwareState="
				+ EnumConverters.statusName(knobFirmwareState)
				+ ", lockingTestState="
				+ EnumConverters.statusName(lockingTestState)
				+ ", knobReplacementState="
				+ EnumConverters.statusName(knobReplacementState)
				+ ", cylinderReplacementState="
				+ EnumConverters.statusName(cylinderReplacementState) + "]";
	}

}
