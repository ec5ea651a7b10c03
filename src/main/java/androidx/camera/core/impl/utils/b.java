/*
 * Packs a selector, a target and one argument into a Runnable whose run method picks a case by the
 * selector. Cases 21 and 22 form a chain: 21 looks up a display name and posts 22, which schedules
 * the text on the main looper. Other cases wrap an NFC tag in a tag-discovered intent, open the
 * PIN dialog, bind the camera from a provider future, finish the splash screen with a result, or
 * open a GATT connection. Each case casts e and f to the types it expects, so the selector must be
 * paired with matching objects.
 */
package androidx.camera.core.impl.utils;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.nfc.Tag;
import android.os.Handler;
import android.widget.Toast;

import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.activities.Lorlemex;
import com.daldavex.lorlemex.activities.CardDetector;
import com.daldavex.lorlemex.activities.ProxySyncResultActivity;
import com.daldavex.lorlemex.activities.ScannerActivity;
import com.daldavex.lorlemex.activities.SplashActivity;
import com.daldavex.lorlemex.ui.fragment.dialogs.pin.EnterPinDialog;

import app.lorlemex.db.ComponentInfoLoader;
import app.lorlemex.model.AuthKeyItemDisplayData;
import app.ble.BleSession;
import message.SessionMessage;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;

// Runs one of several deferred tasks, chosen by the selector.
public final class b implements Runnable {
    /**
     * Selectors 21 to 28 pick a case; every other value does nothing.
     */
    public final int d;
    /**
     * The object the case acts on; its type depends on d, for example Lorlemex for 21 to 23 or
     * BleSession for 28.
     */
    public final Object e;
    /**
     * The case's argument, such as a SessionMessage, Intent, Tag, future or BluetoothDevice; case
     * 27 alone checks it for null.
     */
    public final Object f;

    public b(int selector, Object target, Object argument) {
        this.d = selector;
        this.e = target;
        this.f = argument;
    }

    @Override
    public final void run() {
        switch (this.d) {
            case 21:
                Lorlemex lorlemex = (Lorlemex) this.e;
                SessionMessage sessionMessage = (SessionMessage) this.f;
                int stateBeforeLookup = Lorlemex.INITIAL_STATE;
                StringBuilder sb = new StringBuilder();
                // Looks up display data by the message's timestamp; when nothing matches, the
                // factory-state string is used instead of a name.
                AuthKeyItemDisplayData displayData = ComponentInfoLoader.findDisplayData(lorlemex.getApplicationContext(), sessionMessage.timestamp);
                if (displayData == null) {
                    sb.append(lorlemex.getString(R.string.ble_factory_state));
                } else {
                    sb.append(displayData.getDisplayName());
                }
                // Posting to the main looper runs case 22 on the main thread, whatever thread ran
                // this case.
                new Handler(lorlemex.getMainLooper()).post(new b(22, lorlemex, sb));
                return;
            case 22:
                Lorlemex lorlemex2 = (Lorlemex) this.e;
                StringBuilder sb2 = (StringBuilder) this.f;
                int stateBeforeMessage = Lorlemex.INITIAL_STATE;
                Context applicationContext = lorlemex2.getApplicationContext();
                String message = sb2.toString();
                // Hands the text and application context to c_2 with selector 6, posted to run 40
                // ms later on the main looper.
                new Handler(lorlemex2.getMainLooper()).postDelayed(new androidx.camera.core.processing.c_2(lorlemex2, message, 6, applicationContext), 40L);
                return;
            case 23:
                FragmentActivity fragmentActivity = (Lorlemex) this.e;
                Intent intent = (Intent) this.f;
                int stateBeforePin = Lorlemex.INITIAL_STATE;
                EnterPinDialog newInstance = EnterPinDialog.newInstance(5, null, intent.getStringExtra("BLE_UNLOCK_FROM_NOTIFICATION"), null, false);
                FragmentTransaction beginTransaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
                beginTransaction.add(newInstance, "EnterPinDialog");
                // Allowing state loss lets the dialog be added even after the activity's state was
                // saved, though the transaction is then lost if the activity is restored.
                beginTransaction.commitAllowingStateLoss();
                return;
            case 24:
                CardDetector cardDetector = (CardDetector) this.e;
                Tag tag = (Tag) this.f;
                int detectorFlag = CardDetector.DEFAULT_FLAG;
                cardDetector.getClass();
                // Uses the action and extra of a system tag intent, so the method that handles
                // real NFC intents processes this tag too.
                Intent intent2 = new Intent("android.nfc.action.TAG_DISCOVERED");
                intent2.putExtra("android.nfc.extra.TAG", tag);
                cardDetector.handleNfcIntent(intent2);
                return;
            case 25:
                ProxySyncResultActivity proxySyncResultActivity = (ProxySyncResultActivity) this.e;
                Tag tag2 = (Tag) this.f;
                int proxyMode = ProxySyncResultActivity.DEFAULT_MODE;
                proxySyncResultActivity.getClass();
                // Same wrapping as case 24, handed to the proxy sync screen instead.
                Intent intent3 = new Intent("android.nfc.action.TAG_DISCOVERED");
                intent3.putExtra("android.nfc.extra.TAG", tag2);
                proxySyncResultActivity.handleTagIntent(intent3, false);
                return;
            case 26:
                ScannerActivity scannerActivity = (ScannerActivity) this.e;
                ListenableFuture providerFuture = (ListenableFuture) this.f;
                int scannerState = ScannerActivity.UNSET;
                try {
                    // get blocks the calling thread until the future finishes, then binds the
                    // camera with the provider it yields.
                    scannerActivity.bindCamera((ProcessCameraProvider) providerFuture.get());
                    return;
                } catch (ExecutionException | InterruptedException unused) {
                    // If the provider cannot be obtained, a long toast appears and the activity
                    // finishes with result code 0, which is RESULT_CANCELED.
                    Toast.makeText(scannerActivity.getApplicationContext(), scannerActivity.getString(R.string.error_qr_code_scan), 1).show();
                    scannerActivity.setResult(0, null);
                    scannerActivity.finish();
                    return;
                }
            case 27:
                SplashActivity splashActivity = (SplashActivity) this.e;
                Intent intent4 = (Intent) this.f;
                int splashStatus = SplashActivity.INITIAL_STATUS;
                // Both branches use -1, RESULT_OK; the intent only decides whether data is
                // attached.
                if (intent4 != null) {
                    splashActivity.setResult(-1, intent4);
                } else {
                    splashActivity.setResult(-1);
                }
                splashActivity.finish();
                return;
            case 28:
                BleSession bleSession = (BleSession) this.e;
                // Opens a connection with autoConnect false and transport 2, TRANSPORT_LE, and
                // stores the returned BluetoothGatt in the session, replacing any earlier value.
                bleSession.gatt = ((BluetoothDevice) this.f).connectGatt(bleSession.context, false, bleSession.callback, 2);
                return;
        }
    }
}
