/*
 * Shows three SecurityFunctionWidget rows: in-app encryption, device lock screen and device
 * storage encryption. bindViews wires the buttons and hides the storage row when encryption is
 * unsupported, and onResume refreshes all three statuses from DevicePolicyManager, KeyguardManager
 * and AppSettings each time the screen returns. PIN changes and checks show CheckPinProgress and
 * send a PinRequest to ServiceUpdate through ServiceLauncher, recording the kind of request in
 * pendingAction. The host's securityFragmentClosed flag is cleared on bind and set on destroy.
 */
package com.daldavex.lorlemex.ui.fragment;

import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.a_2;
import android.view.View;

import jalnotor.AppSettings;
import app.lorlemex.prefs.SecurityCheckListener;
import app.lorlemex.support.ServiceLauncher;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.activities.Lorlemex;
import com.daldavex.lorlemex.service.ServiceUpdate;
import com.daldavex.lorlemex.ui.fragment.dialogs.pin.ChangeOldPinDialog;
import com.daldavex.lorlemex.ui.fragment.dialogs.pin.ChangePinDialog;
import com.daldavex.lorlemex.ui.fragment.dialogs.pin.CheckPinProgress;
import com.daldavex.lorlemex.widgets.SecurityFunctionWidget;

import callbacks.CryptoHandler2;

import java.util.Locale;

import request.PinRequest;

/**
 * Host activity must implement CryptoHandler2; bindViews and onDestroy further cast it to Lorlemex,
 * so only that activity can host this fragment.
 */
public final class SecurityFragment extends AbstractFragment implements View.OnClickListener {

    public SecurityFunctionWidget lorlemexWidget, lockScreenWidget, teleEncryptionWidget;
    /**
     * Static, so it is shared by all instances. It is assigned in bindViews, and onResume depends
     * on that having run first.
     */
    public static DevicePolicyManager devicePolicyManager;
    public CryptoHandler2 cryptoHandler;
    /**
     * Set to 3 by changePin and to 1 by verifyPin just before the service request is launched.
     */
    public int pendingAction;

    /**
     * The same listener instance is detached and reattached around every programmatic switch
     * change in setLorlemexEncryptionState.
     */
    public final SecurityCheckListener checkedChangeListener = new SecurityCheckListener(0, this);

    @Override
    public final void initLogic() {
        // ChangePinDialog opens in mode 1 only when ARG_RESET_PIN equals "reset_action". Missing
        // arguments or any other value do nothing.
        String resetPinAction = getArguments() != null ? getArguments().getString("com.daldavex.lorlemex.ARG_RESET_PIN") : null;
        if (null != resetPinAction)
            if (getArguments().getString("com.daldavex.lorlemex.ARG_RESET_PIN").equals("reset_action")) {
                ChangePinDialog.newInstance(this,
                        1, null)
                        .show(getActivity().getSupportFragmentManager(), "tag_resetted");
            }
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_security_functions;
    }

    @Override
    public final boolean isOptionsMenuEnabled() {
        return true;
    }

    @Override
    public final void bindViews(View view) {
        ((Lorlemex) cryptoHandler).securityFragmentClosed = false;

        // Stored in the static field so onResume can query encryption status later.
        devicePolicyManager = (DevicePolicyManager) getActivity().getSystemService(Context.DEVICE_POLICY_SERVICE);
        setToolbarTitle(R.string.sf_title);

        lorlemexWidget = view.findViewById(R.id.lorlemexEncryption);
        // Only the in-app encryption row shows a switch, and the other two rows expose just their
        // button.
        lorlemexWidget.switchView.setVisibility(View.VISIBLE);
        lorlemexWidget.button.setOnClickListener(this);

        lockScreenWidget = view.findViewById(R.id.lockScreen);
        lockScreenWidget.button.setOnClickListener(this);

        teleEncryptionWidget = view.findViewById(R.id.teleEncryption);
        teleEncryptionWidget.button.setOnClickListener(this);

        // Check Telephone encryption
        if (devicePolicyManager.getStorageEncryptionStatus() ==
                DevicePolicyManager.ENCRYPTION_STATUS_UNSUPPORTED) {
            teleEncryptionWidget.setVisibility(View.GONE);
        } else {
            teleEncryptionWidget.setVisibility(View.VISIBLE);
        }
    }

    /**
     * PinRequest takes the new PIN first and the old PIN second. The progress dialog is shown
     * before the service starts, so it is up while the request runs.
     */
    public final void changePin(String oldCharSequence, String newCharSequence) {
        CheckPinProgress.newInstance(1).show(getActivity().getSupportFragmentManager(), "CheckPinProgress");
        pendingAction = 3;

        Intent intent = new Intent(getActivity(), ServiceUpdate.class);
        intent.putExtra("KEY_PIN_REQUEST", new PinRequest(newCharSequence, oldCharSequence));
        intent.putExtra("KEY_ALCA", true);

        ServiceLauncher.launch(getContext(), intent);
    }

    public final void verifyPin(String charSequence) {
        CheckPinProgress.newInstance(1).show(getActivity().getSupportFragmentManager(), "CheckPinProgress");

        pendingAction = 1;

        Intent intent = new Intent(getActivity(), ServiceUpdate.class);
        // The verification request uses the (1, pin) constructor, unlike the two-PIN form in
        // changePin.
        intent.putExtra("KEY_PIN_REQUEST", new PinRequest(1, charSequence));
        intent.putExtra("KEY_ALCA", true);

        ServiceLauncher.launch(getContext(), intent);
    }

    /**
     * lorlemex encryption setting
     */
    public final void setLorlemexEncryptionState(boolean enableState) {
        // The listener is removed so the setSwitchChecked calls below do not fire
        // checkedChangeListener. It is restored at the end.
        lorlemexWidget.switchView.setOnCheckedChangeListener(null);


        if (enableState) {
            lorlemexWidget.setSwitchChecked(true);
            lorlemexWidget.showOkIcon();
            lorlemexWidget.setDescriptionHtml(getString(R.string.sf_desc_lorlemex_encryption_on));
            lorlemexWidget.setSwitchChecked(true);
            lorlemexWidget.button.setEnabled(true);
            lorlemexWidget.findViewById(R.id.hint_hands_free).setVisibility(View.VISIBLE);
        } else {
            lorlemexWidget.setSwitchChecked(false);
            lorlemexWidget.setDescriptionHtml(getString(R.string.sf_desc_lorlemex_encryption_off));
            lorlemexWidget.showWarningIcon();
            lorlemexWidget.button.setEnabled(false);
            lorlemexWidget.findViewById(R.id.hint_hands_free).setVisibility(View.GONE);
        }
        lorlemexWidget.switchView.setOnCheckedChangeListener(checkedChangeListener);
    }

    /**
     * Applies the same state as setLorlemexEncryptionState and then sets the button's enabled
     * state a second time to match.
     */
    public final void updateLorlemexEncryption(boolean enableState) {

        if (enableState) {
            // enable pin request for lorlemex encryption
            setLorlemexEncryptionState(true);
            lorlemexWidget.button.setEnabled(true);
        } else {
            // disable lorlemex encryption
            setLorlemexEncryptionState(false);
            lorlemexWidget.button.setEnabled(false);
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement CryptoHandler2, or attach fails with a ClassCastException.
        if (context instanceof CryptoHandler2) {
            cryptoHandler = (CryptoHandler2) context;
        } else {
            throw new ClassCastException("Activity must implement ICryptoHandler");
        }
    }

    @Override
    public final void onClick(View view) {

        // Switch onclick
        String tag = view.getTag().toString().toUpperCase(Locale.ENGLISH);

        if ("LORLEMEX_ENCRYPTION".equals(tag)) {
            // The dialog reaches this fragment through a static field rather than its arguments.
            ChangeOldPinDialog.securityFragment = this;
            ChangeOldPinDialog cpd = new ChangeOldPinDialog();
            Bundle bundle = new Bundle();
            bundle.putString("state", a_2.A(1));
            cpd.setArguments(bundle);
            // The dialog is not cancelable, so it cannot be dismissed by back or outside touches.
            cpd.setCancelable(false);
            cpd.show(getActivity().getSupportFragmentManager(), "dialogChangePin");
        } else if ("LOCK_SCREEN".equals(tag)
                || "TELEPHONE_ENCRYPTION".equals(tag)) {
            // The lock-screen and phone-encryption rows both open the general system settings
            // screen.
            Intent intent = new Intent("android.settings.SETTINGS");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            startActivity(intent);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        ((Lorlemex) cryptoHandler).securityFragmentClosed = true;
    }

    @Override
    public final void onResume() {
        super.onResume();

        // ask if encryption is enabled or disabled
        if (devicePolicyManager.getStorageEncryptionStatus() !=
                DevicePolicyManager.ENCRYPTION_STATUS_UNSUPPORTED) {
            switch (devicePolicyManager.getStorageEncryptionStatus()) {
                // encryption is enabled
                case DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE_PER_USER:
                case DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE_DEFAULT_KEY:
                case DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE:
                case DevicePolicyManager.ENCRYPTION_STATUS_ACTIVATING:
                    teleEncryptionWidget.setDescriptionHtml(getString(R.string.sf_desc_telephone_encryption_on));
                    teleEncryptionWidget.showOkIcon();
                    break;
                default:
                    teleEncryptionWidget.setDescriptionHtml(getString(R.string.sf_desc_telephone_encryption_off));
                    teleEncryptionWidget.showWarningIcon();
                    break;
            }
        }

        // Check lockscreen status
        KeyguardManager keyguardManager = (KeyguardManager) getActivity()
                .getSystemService(Context.KEYGUARD_SERVICE);

        // A missing KeyguardManager is treated as no secure lock.
        boolean lock = keyguardManager != null && keyguardManager.isKeyguardSecure();

        if (lock) {
            lockScreenWidget.setDescriptionHtml(getString(R.string.sf_desc_lorlemex_lock_screen_on));
            lockScreenWidget.showOkIcon();
        } else {
            lockScreenWidget.setDescriptionHtml(getString(R.string.sf_desc_lorlemex_lock_screen_off));
            lockScreenWidget.showWarningIcon();
        }

        // The stored app setting is reread on every resume and applied without triggering the
        // switch listener.
        boolean lorlemexEncryption = AppSettings.getInstance(getActivity()).getSettingsState("LORLEMEX_ENCRYPTION");
        setLorlemexEncryptionState(lorlemexEncryption);
    }
}
