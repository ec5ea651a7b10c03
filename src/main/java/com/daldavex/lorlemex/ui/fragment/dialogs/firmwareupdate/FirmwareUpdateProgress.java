/*
 * Builds and drives a result dialog for a firmware update or component replacement. It is
 * configured entirely from arguments packed by newInstance: the update data, the target reader
 * type, a BLE-handling flag and optional door info. onCreateDialog inflates the layout and stores
 * its root and row container in fields. It then switches twice on the update type's ordinal: once
 * to pick which status rows to append, and once to set title, message, extra text rows and the two
 * button labels. The row, title and message helpers all work through those fields, so they only
 * work after onCreateDialog has set them. On confirm, the host activity given through setActivity
 * is driven to its next step by the same update type.
 */
package com.daldavex.lorlemex.ui.fragment.dialogs.firmwareupdate;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.lorlemex.model.CommunicatorErrorCode;
import app.lorlemex.model.FirmwareUpdateProgressData;
import app.lorlemex.support.ReplacementDialogHelper;
import app.ble.BitFlags;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.activities.ProxySyncResultActivity;
import com.daldavex.lorlemex.ui.fragment.dialogs.AbstractAlertDialog;
import com.daldavex.lorlemex.ui.fragment.dialogs.replacement.ReplacementUpdateDialog;
import com.daldavex.lorlemex.widgets.AlertDialogHeader;

import tasks.TimeoutRunnable;

import reader.ReaderType;

public final class FirmwareUpdateProgress extends AbstractAlertDialog {

    /**
     * Root of the inflated dialog layout, set in onCreateDialog; setTitle and setMessage look
     * views up through it and throw a NullPointerException if called before it is set.
     */
    public View dialogView;
    /**
     * Row list that every add*Row helper appends to, looked up from dialogView's content view in
     * onCreateDialog.
     */
    public LinearLayout container;
    /**
     * Host activity used only by onPositiveClick; it lives in this field and not in the arguments,
     * so it stays null until setActivity is called, and confirm then does nothing but dismiss.
     */
    public ProxySyncResultActivity activity;
    /**
     * Created only when the reconnect progress bar is shown; onDestroy clears whatever it still
     * has pending.
     */
    public Handler handler;

    public FirmwareUpdateProgress() {
    }

    /**
     * Packs everything the dialog needs into its arguments: the update data as a Serializable, the
     * reader type by enum name so getTargetType can restore it with valueOf, and the BLE flag. The
     * door info key is written only when it is non-null, and getDoorInfo turns its absence back
     * into an empty string.
     */
    @NonNull
    public static FirmwareUpdateProgress newInstance(@NonNull FirmwareUpdateProgressData updateProgressData,
                                                     @Nullable String doorInfo,
                                                     @NonNull ReaderType targetType,
                                                     boolean isBleHandling) {
        FirmwareUpdateProgress firmwareUpdateProgress = new FirmwareUpdateProgress();
        Bundle bundle = new Bundle();
        bundle.putSerializable("UPDATE_DATA", updateProgressData);
        bundle.putString("TARGET_TYPE", targetType.name());
        bundle.putBoolean("ARGUMENT_BLE_HANDLING", isBleHandling);

        if (doorInfo != null)
            bundle.putString("DOOR_INFO", doorInfo);
        firmwareUpdateProgress.setArguments(bundle);

        return firmwareUpdateProgress;
    }

    public void setActivity(@NonNull ProxySyncResultActivity proxySyncResultActivity) {
        if (activity != proxySyncResultActivity)
            activity = proxySyncResultActivity;
    }

    /**
     * Returns false both when the key was never written and when it holds false; missing arguments
     * as a whole are treated as an error rather than as false.
     */
    public boolean isBleHandling() {
        Bundle arguments = getArguments();
        if (arguments == null)
            throw new IllegalArgumentException("Arguments not available.");

        if (!arguments.containsKey("ARGUMENT_BLE_HANDLING")) {
            return false;
        } else {
            return arguments.getBoolean("ARGUMENT_BLE_HANDLING", false);
        }
    }

    /**
     * Rebuilds the enum from the name stored by newInstance; valueOf itself throws
     * IllegalArgumentException for a name that matches no constant, like the missing-key check
     * here.
     */
    @NonNull
    public ReaderType getTargetType() {
        Bundle arguments = getArguments();
        if (arguments == null)
            throw new IllegalArgumentException("Arguments not available.");

        if (!arguments.containsKey("TARGET_TYPE"))
            throw new IllegalArgumentException("No TargetTypeEnum available.");

        return ReaderType.valueOf(arguments.getString("TARGET_TYPE"));
    }

    /**
     * The cast relies on newInstance having stored a FirmwareUpdateProgressData under this key;
     * the status-row helpers and onPositiveClick call this again each time rather than caching the
     * result.
     */
    @NonNull
    public FirmwareUpdateProgressData getUpdateData() {
        Bundle arguments = getArguments();
        if (arguments == null)
            throw new IllegalArgumentException("Arguments not available.");

        if (!arguments.containsKey("UPDATE_DATA"))
            throw new IllegalArgumentException("No update data available.");

        return (FirmwareUpdateProgressData) arguments.getSerializable("UPDATE_DATA");
    }

    /**
     * Yields an empty string, not null, when newInstance got a null door info, so
     * addFormattedTextRow always has a string to format.
     */
    @NonNull
    public String getDoorInfo() {
        Bundle arguments = getArguments();
        if (arguments == null)
            throw new IllegalArgumentException("Arguments not available.");

        if (!arguments.containsKey("DOOR_INFO")) {
            return "";
        } else {
            return arguments.getString("DOOR_INFO");
        }
    }

    public void setTitle(int titleResId) {
        ((AlertDialogHeader) dialogView.findViewById(R.id.titleHeader)).setTitle(getString(titleResId));
    }

    public void setMessage(int messageResId) {
        ((TextView) dialogView.findViewById(R.id.message)).setText(messageResId);
    }

    // State 1 shows the value with a green check, 2 a red cross, 4 a yellow cross, anything else a grey circle
    public void addStatusRow(int textResId, int stateResId, String stateValue) {
        // Inflating with a null parent means the row gets no layout params from the container;
        // getActivity() must be attached at this point.
        View rowView = getActivity().getLayoutInflater().inflate(R.layout.row_icon_text, null);

        TextView textView = rowView.findViewById(R.id.text);
        // Only state 1 fills the format's two placeholders, with the unicode_colon string and the
        // state value. Every other state passes two empty strings, so the label shows alone and
        // any value is dropped. Each text resource used here is therefore formatted with two
        // string arguments.
        if (1 == stateResId) {
            textView.setText(String.format(getString(textResId), getString(R.string.unicode_colon), stateValue));
        } else {
            textView.setText(String.format(getString(textResId), "", ""));
        }

        // Text is grey only for state 3, which also falls through to the grey circle icon below.
        textView.setTextColor((stateResId == 3) ? Color.GRAY : Color.BLACK);

        TextView imageView = rowView.findViewById(R.id.icon);
        if (stateResId == 1) {
            imageView.setText(R.string.unicode_ok);
            imageView.setTextColor(ContextCompat.getColor(getContext(), R.color.progress_green));
        } else if (stateResId == 2) {
            imageView.setText(R.string.unicode_x);
            imageView.setTextColor(ContextCompat.getColor(getContext(), R.color.progress_red));
        } else if (stateResId == 4) {
            imageView.setText(R.string.unicode_x);
            imageView.setTextColor(ContextCompat.getColor(getContext(), R.color.progress_yellow));
        } else {
            imageView.setText(R.string.unicode_circle);
            imageView.setTextColor(ContextCompat.getColor(getContext(), R.color.progress_grey));
        }

        container.addView(rowView);
    }

    /**
     * Passes an empty value, so even in state 1 only the colon string follows the label.
     */
    public void addCylinderStateRow() {
        addStatusRow(R.string.replacement_cylinder_text_state,
                getUpdateData().cylinderReplacementState, "");
    }

    public void addKnobStateRow() {
        // Compares the raw updateType directly rather than through BitFlags. Only the values 5, 12
        // and 13 produce a row, so the knob-state row is left out for every other type, even where
        // onCreateDialog calls this.
        if (getUpdateData().updateType != 5
                && getUpdateData().updateType != 12
                && getUpdateData().updateType != 13) {
            return;
        }
        boolean isCylinder = ReaderType.CYLINDER.equals(getTargetType());
        // Cylinders label the part with the knob text; every other reader type uses the
        // reader-unit text.
        int resId = isCylinder ? R.string.replacement_knob_text_state : R.string.replacement_reader_unit_text_state;
        addStatusRow(resId, getUpdateData().knobReplacementState, "");
    }

    public void addFirmwareRow() {
        // Chooses among four labels: the failure or normal variant by BitFlags.matches(1,
        // updateType), each with an electronic-module text for cylinders and a control-unit text
        // otherwise. The electronic module version is shown only when its state is 1.
        boolean flashFailure = BitFlags.matches(1, getUpdateData().updateType);
        int title = flashFailure ?
                (ReaderType.CYLINDER.equals(getTargetType())
                        ? R.string.fw_electronic_modul_firmware_failure
                        : R.string.fw_control_unit_firmware_failure)
                : (ReaderType.CYLINDER.equals(getTargetType())
                ? R.string.fw_electronic_modul_firmware
                : R.string.fw_control_unit_firmware);
        addStatusRow(title, getUpdateData().electronicModulState,
                getUpdateData().electronicModulVersion);
    }

    public void addKnobFirmwareRow() {
        // Same cylinder versus reader-unit label choice as addKnobStateRow, but with no
        // update-type filter.
        int textId = ReaderType.CYLINDER.equals(getTargetType()) ? R.string.fw_knob_firmware : R.string.fw_reader_unit_firmware;
        addStatusRow(textId, getUpdateData().knobFirmwareState, getUpdateData().knobFirmwareVersion);
    }

    public void addLockingTestRow() {
        // Again compares the raw updateType: exactly 1 suppresses the locking test row, and any
        // other value adds it with an empty value.
        if (getUpdateData().updateType != 1)
            addStatusRow(R.string.fw_locking_test, getUpdateData().lockingTestState, "");
    }

    public void addLockingComponentRow() {
        addStatusRow(R.string.fw_locking_component, getUpdateData().lockingComponentState,
                getUpdateData().lockingComponentVersion);
    }

    /**
     * Plain text row with no status icon, used for error and footer messages; it lands after
     * whatever rows the container already holds.
     */
    public void addTextRow(int textResId) {
        View rowView = getActivity().getLayoutInflater().inflate(R.layout.row_text, null);

        TextView textView = rowView.findViewById(R.id.text);
        textView.setText(textResId);

        container.addView(rowView);
    }

    /**
     * The text is inserted into the format and the whole result is parsed by Html.fromHtml, so
     * markup in either the resource or the inserted text is rendered rather than shown literally.
     */
    public void addFormattedTextRow(int format, @NonNull String text) {
        View rowView = getActivity().getLayoutInflater().inflate(R.layout.row_text, null);

        TextView textView = rowView.findViewById(R.id.text);
        textView.setText(Html.fromHtml(String.format(getString(format), text)));

        container.addView(rowView);
    }

    @Override
    public void onNegativeClick(DialogInterface dialogInterface) {
        dialogInterface.dismiss();
    }

    /**
     * Picks the follow-up action from the update type with BitFlags.matches, testing 5, then 6 or
     * 7, 9 or 12, 11, 10, 13 or 14, 8, and finally a fallback. The first match wins. The reader
     * type comes from the activity's component, not from this dialog's arguments.
     */
    @Override
    public void onPositiveClick(DialogInterface dialogInterface) {
        if (activity != null) {
            int type = getUpdateData().updateType;
            if (BitFlags.matches(5, type)) {
                // Cylinders open the first replacement step with 2, other reader types with 6.
                ReplacementUpdateDialog
                        .createFirstStep(ReaderType.CYLINDER.equals(activity.component.readerType) ? 2 : 6)
                        .show(activity.getSupportFragmentManager(), "DIALOG_SHOWING");
            } else if (BitFlags.matches(6, type)
                    || BitFlags.matches(7, type)) {
                // Only type 7 checks readiness: a not-ready activity gets syncRequested set and a
                // proxy sync with the paired device and first item key instead of the dialog. Type
                // 6 always opens the first step, with 1 for cylinders or 5 otherwise.
                if (BitFlags.matches(7, type) && activity.isNotReady()) {
                    activity.syncRequested = true;
                    activity.startProxySync(activity.pairedDeviceId, activity.getFirstItemKey(),
                            activity.component.readerType);
                } else {
                    ReplacementUpdateDialog.createFirstStep(
                            ReaderType.CYLINDER.equals(activity.component.readerType) ? 1 : 5)
                            .show(activity.getSupportFragmentManager(), "DIALOG_SHOWING");
                }
            } else if (BitFlags.matches(9, type)
                    || BitFlags.matches(12, type)) {
                // Closes the host activity; this dialog is still dismissed at the end.
                activity.finish();
            } else if (BitFlags.matches(11, type)) {
                // Type 11 hands off to ReplacementDialogHelper with 2 or 6 plus the component, and
                // type 10 below with 1 or 5, the same pairs used for ReplacementUpdateDialog
                // above.
                ReplacementDialogHelper.showReplacementDialog(activity, activity.getSupportFragmentManager(),
                        ReaderType.CYLINDER.equals(activity.component.readerType) ? 2 : 6, activity.component);
            } else if (BitFlags.matches(10, type)) {
                ReplacementDialogHelper.showReplacementDialog(activity, activity.getSupportFragmentManager(),
                        ReaderType.CYLINDER.equals(activity.component.readerType) ? 1 : 5, activity.component);
            } else if (BitFlags.matches(13, type)
                    || BitFlags.matches(14, type)) {
                // Same readiness gate as type 7, but here the ready path opens the second
                // replacement step, with 2 for cylinders or 6 otherwise.
                if (activity.isNotReady()) {
                    activity.syncRequested = true;
                    activity.startProxySync(activity.pairedDeviceId, activity.getFirstItemKey(),
                            activity.component.readerType);
                } else {
                    ReplacementUpdateDialog.createSecondStep(
                            ReaderType.CYLINDER.equals(activity.component.readerType) ? 2 : 6)
                            .show(activity.getSupportFragmentManager(), "DIALOG_SHOWING");
                }
            } else if (BitFlags.matches(8, type)) {
                activity.handleCompletion();
            } else {
                // syncRequested is set before any branch, even the one that only reopens
                // FirmwareUpdateDialog. A sync-ready activity unlocks over BLE, a not-ready one
                // starts a proxy sync, and any other state restarts the firmware update dialog.
                // isSyncReady is tested first, so it wins if both checks would report true.
                activity.syncRequested = true;
                if (activity.isSyncReady()) {
                    activity.unlockViaBle(activity.pairedDeviceId, activity.getFirstItemKey(),
                            activity.component.readerType);
                } else if (activity.isNotReady()) {
                    activity.startProxySync(activity.pairedDeviceId, activity.getFirstItemKey(),
                            activity.component.readerType);
                } else {
                    FirmwareUpdateDialog.newInstance(activity.component.readerType)
                            .show(activity.getSupportFragmentManager(), "DIALOG_SHOWING");
                }
            }
        }

        // Dismissal runs on every path, including when activity is null.
        dialogInterface.dismiss();
    }

    /**
     * Maps the error code through CommunicatorErrorCode.fromCode and switches on the constant's
     * ordinal. Ordinals 8, 10 and 7 get cylinder-specific or wall-reader-specific texts, and
     * anything else gets the generic failed footer. Because the switch uses ordinal positions,
     * reordering the enum's constants changes which text appears.
     */
    public void addErrorRow() {
        boolean isCylinder = ReaderType.CYLINDER.equals(getTargetType());
        switch (CommunicatorErrorCode.fromCode(getUpdateData().errorCode).ordinal()) {
            case 8:
                addTextRow(isCylinder ? R.string.dialog_cylinder_add_error_mpic_missing
                        : R.string.dialog_wallreader_add_error_cu_missing);
                break;
            case 10:
                addTextRow(isCylinder ? R.string.dialog_cylinder_add_error_mpic_wrong
                        : R.string.dialog_wallreader_add_error_cu_wrong);
                break;
            case 7:
                addTextRow(isCylinder ? R.string.dialog_cylinder_communication_error_mpic
                        : R.string.dialog_wallreader_communication_error_cu);
                break;
            default:
                addTextRow(R.string.replacement_cylinder_footer_message_failed);
                break;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Everything below, and every row and header helper, depends on dialogView and container
        // being set here first.
        dialogView = getActivity().getLayoutInflater().inflate(
                R.layout.dialog_firmwareupdate_progress, null);

        container = dialogView.findViewById(R.id.content);

        // The reconnect progress bar stays hidden unless BLE handling is on and the update type
        // matches 3 or 6 in BitFlags.matches.
        int visiblity = View.GONE;
        if (isBleHandling()) {
            int updateType = getUpdateData().updateType;
            boolean isUpdate = BitFlags.matches(updateType, 3)
                    || BitFlags.matches(updateType, 6);
            visiblity = isUpdate ? View.VISIBLE : View.GONE;
        }
        dialogView.findViewById(R.id.progressBarReconnect).setVisibility(visiblity);
        if (visiblity == View.VISIBLE) {
            // A Handler built with no arguments binds to the current thread's Looper, the main
            // thread here. After 30000 ms (30 s) it runs a TimeoutRunnable given 7 and this
            // dialog, unless onDestroy removes it first.
            handler = new Handler();
            handler.postDelayed(new TimeoutRunnable(7, this), 30000L);
        }

        // Row layout by update type ordinal: 5, 6, 9 and 8 list locking component, cylinder state,
        // knob firmware, firmware and locking test, while 7 and 10 stop after knob firmware. 11
        // and 12 start with knob state and knob firmware and include cylinder state, and every
        // other ordinal uses that order without the cylinder state row. Rows appear in call order,
        // before any text rows added by the next switch.
        switch (BitFlags.ordinal(getUpdateData().updateType)) {
            case 5:
            case 6:
            case 9:
                addLockingComponentRow();
                addCylinderStateRow();
                addKnobFirmwareRow();
                addFirmwareRow();
                addLockingTestRow();
                break;
            case 7:
            case 10:
                addLockingComponentRow();
                addCylinderStateRow();
                addKnobFirmwareRow();
                break;
            case 8:
                addLockingComponentRow();
                addCylinderStateRow();
                addKnobFirmwareRow();
                addFirmwareRow();
                addLockingTestRow();
                break;
            case 11:
                addKnobStateRow();
                addKnobFirmwareRow();
                addFirmwareRow();
                addLockingComponentRow();
                addCylinderStateRow();
                addLockingTestRow();
                break;
            case 12:
                addKnobStateRow();
                addKnobFirmwareRow();
                addFirmwareRow();
                addLockingComponentRow();
                addCylinderStateRow();
                addLockingTestRow();
                break;
            default:
                addKnobStateRow();
                addKnobFirmwareRow();
                addFirmwareRow();
                addLockingComponentRow();
                addLockingTestRow();
                break;
        }

        // Cases that set only one label, or none, leave the other null, and that null goes to
        // createAlertDialog unchanged.
        String buttonOne = null;
        String buttonTwo = null;

        boolean cylinderIsTargetType = ReaderType.CYLINDER.equals(getTargetType());
        // Second pass over the same ordinal sets the header, message, extra text rows and button
        // labels. Any ordinal outside 0 to 13 throws IllegalStateException, and the dialog is
        // never created.
        switch (BitFlags.ordinal(getUpdateData().updateType)) {
            case 0:
                setTitle(R.string.fw_successful_title);
                setMessage(R.string.fw_up_to_date_message);
                buttonOne = getString(R.string.dialog_btn_close);
                break;
            case 1:
                setTitle(R.string.fw_failed_title);
                setMessage(R.string.fw_failed_message);
                buttonOne = getString(R.string.dialog_btn_cancel);
                buttonTwo = getString(R.string.dialog_btn_retry);
                break;
            case 2:
                setTitle(R.string.fw_progress_title);
                // With BLE handling the message joins two strings around a blank line and no
                // button label is set; without it a forward button is offered.
                if (isBleHandling()) {
                    String header = getString(R.string.replacement_cylinder_header_message_successful);
                    String footer = getString(R.string.dialog_proxy_componentReset);
                    ((TextView)dialogView.findViewById(R.id.message)).setText(header + "\n\n" + footer);
                } else {
                    setMessage(R.string.fw_progress_message);
                    buttonTwo = getString(R.string.dialog_btn_forward);
                }
                break;
            case 3:
                setTitle(R.string.fw_successful_title);
                setMessage(R.string.fw_up_to_date_message);
                buttonOne = getString(R.string.dialog_btn_close);
                break;
            case 4:
            case 13:
                setTitle(cylinderIsTargetType ? R.string.replacement_knob_incorporate_title_successful : R.string.replacement_ru_incorporate_title_successful);
                setMessage(R.string.replacement_header_message_successful);
                buttonTwo = getString(R.string.dialog_btn_forward);
                break;
            case 5:
                setTitle(cylinderIsTargetType ? R.string.replacement_cylinder_title : R.string.replacement_wallreader_title);
                setMessage(R.string.replacement_cylinder_header_message_successful);
                // The forward button is offered only when BLE handling is off.
                if (!isBleHandling()) {
                    buttonTwo = getString(R.string.dialog_btn_forward);
                }
                break;
            case 6:
                setTitle(cylinderIsTargetType ? R.string.replacement_cylinder_title : R.string.replacement_wallreader_title);
                setMessage(cylinderIsTargetType ? R.string.replacement_cylinder_header_message_failed : R.string.replacement_wallreader_header_message_failed);
                buttonOne = getString(R.string.dialog_btn_cancel);
                buttonTwo = getString(R.string.dialog_btn_retry);
                // The error text row is appended after the status rows added by the first switch.
                addErrorRow();
                break;
            case 7:
                setTitle(cylinderIsTargetType ? R.string.replace_knob_title_replace : R.string.replace_ru_title_replace);
                setMessage(R.string.replacement_knob_header_message_failed);
                buttonOne = getString(R.string.dialog_btn_cancel);
                buttonTwo = getString(R.string.dialog_btn_retry);
                addTextRow(R.string.replacement_cylinder_footer_message_failed);
                break;
            case 8:
                setTitle(R.string.replace_urgent_update_title);
                setMessage(R.string.replace_urgent_update_message);
                buttonTwo = getString(R.string.dialog_btn_ok2);
                break;
            case 9:
                setTitle(cylinderIsTargetType ? R.string.replacement_cylinder_title : R.string.replacement_wallreader_title);
                setMessage(R.string.replacement_cylinder_successful);
                buttonOne = getString(R.string.dialog_btn_integrate_later);
                buttonTwo = getString(R.string.dialog_btn_forward);
                // The door info, or an empty string when none was given, fills the formatted text.
                addFormattedTextRow(cylinderIsTargetType ? R.string.replacement_cylinder_message
                        : R.string.replacement_wallreader_message, getDoorInfo());
                break;
            case 10:
                setMessage(R.string.replacement_knob_successful);
                addFormattedTextRow(cylinderIsTargetType ?
                        R.string.replace_knob_message : R.string.replace_ru_message, getDoorInfo());
                buttonOne = getString(R.string.dialog_btn_integrate_later);
                buttonTwo = getString(R.string.dialog_btn_forward);
                setTitle(cylinderIsTargetType ? R.string.replacement_knob_title : R.string.replacement_ru_title);
                break;
            case 11:
                setTitle(cylinderIsTargetType ? R.string.replacement_knob_incorporate_title_successful : R.string.replacement_ru_incorporate_title_successful);
                setMessage(R.string.replacement_knob_completed);
                buttonOne = getString(R.string.dialog_btn_close);
                break;
            case 12:
                setTitle(cylinderIsTargetType ? R.string.replacement_knob_incorporate_title_successful : R.string.replacement_ru_incorporate_title_successful);
                setMessage(R.string.replacement_knob_header_message_failed);
                buttonOne = getString(R.string.dialog_btn_cancel);
                buttonTwo = getString(R.string.dialog_btn_retry);
                addErrorRow();
                break;
            default:
                throw new IllegalStateException("Unknown update type!");
        }

        return createAlertDialog(dialogView, buttonOne, buttonTwo);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every pending callback and message, including the timeout posted in
        // onCreateDialog, so it cannot run after the fragment is destroyed.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }
}
