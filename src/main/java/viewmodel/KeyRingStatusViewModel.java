/*
 * Holds the LiveData that the phone replacement screen observes, and fills it from the sync
 * engine's broadcasts. The constructor registers a receiver for REPLACE_PHONE_INIT and
 * REPLACE_PHONE_STATUS before it asks ServiceUpdate for the status. Each answer reaches onMessage,
 * which clears loading and routes a CodeListMessage or a ResultMessage to the matching fields.
 * show turns a replacement's pairing code into a QR bitmap. requestToStartPreProcessing collects
 * every stored customer id and hands the ids to ServiceLauncher. onCleared removes the receiver
 * again.
 */
package viewmodel;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.daldavex.lorlemex.entity.CustomerInfo;
import com.daldavex.lorlemex.service.ServiceUpdate;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import app.lorlemex.db.LorleMexDatabaseHelper;
import app.lorlemex.support.ServiceLauncher;
import data.ListedItem;
import message.CodeListMessage;
import message.ResultMessage;
import v.DetailInfo;
import v.DeviceList;

/**
 * State of the screen that replaces this phone by another: the replacement this phone started
 * (detail, with the pairing code for the new phone as a QR code) and the key rings on their way
 * (devices, accounts). It asks the sync engine for the status when made and follows the
 * REPLACE_PHONE_INIT and REPLACE_PHONE_STATUS answers.
 */
public final class KeyRingStatusViewModel extends AndroidViewModel {
    public final Context context;
    public final Object host;
    /**
     * Starts as TRUE so the screen shows progress until the first broadcast arrives; every call of
     * onMessage turns it FALSE, and requestToStartPreProcessing turns it TRUE again.
     */
    public final MutableLiveData<Boolean> loading = new MutableLiveData<>(Boolean.TRUE);
    public final MutableLiveData<DetailInfo> detail = new MutableLiveData<>();
    public final MutableLiveData<Bitmap> bitmap = new MutableLiveData<>();
    public final MutableLiveData<DeviceList> devices = new MutableLiveData<>();
    public final MutableLiveData<List<ListedItem>> accounts = new MutableLiveData<>();
    /**
     * Receives ResultMessage.count whenever a result's kind is not 2.
     */
    public final MutableLiveData<Integer> error = new MutableLiveData<>();
    public final MutableLiveData<Boolean> confirmation = new MutableLiveData<>();
    /**
     * The kind of the last CodeListMessage; only kind 1 makes onMessage look at the replacement
     * detail.
     */
    public final MutableLiveData<Integer> status = new MutableLiveData<>();
    public final MutableLiveData<Boolean> finished = new MutableLiveData<>();
    public final MutableLiveData<Boolean> preProcessingStarted = new MutableLiveData<>();
    public final MutableLiveData<Boolean> preProcessingComplete = new MutableLiveData<>();
    public final MutableLiveData<Boolean> proxyReadStatus = new MutableLiveData<>();

    /**
     * LocalBroadcastManager delivers on the main thread, which lets onMessage use setValue. The
     * SERVICE_MSG extra may be of any type; any other type only clears loading.
     */
    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onMessage(intent.getSerializableExtra("SERVICE_MSG"));
        }
    };

    public KeyRingStatusViewModel(Application application, Object host) {
        super(application);
        this.context = application;
        this.host = host;
        // Registering before the ServiceUpdate request below means an answer to that request finds
        // the receiver in place; onCleared must undo this, or the manager keeps a reference to the
        // receiver and through it to this view model.
        IntentFilter filter = new IntentFilter("REPLACE_PHONE_INIT");
        filter.addAction("REPLACE_PHONE_STATUS");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
        // Asks ServiceUpdate, started through ServiceLauncher, for the replacement status, with
        // both extras set to true.
        Intent intent = new Intent(context, ServiceUpdate.class);
        intent.putExtra("KEY_ALCA", true);
        intent.putExtra("KEY_REPLACE_PHONE_STATUS", true);
        ServiceLauncher.launch(context, intent);
    }

    /**
     * Starts the replacement with every key ring of this phone.
     */
    public void requestToStartPreProcessing() {
        // Gathers the id of each CustomerInfo row in the local database; if the query throws
        // SQLException, the ids gathered so far, possibly none, are still sent.
        ArrayList<Long> customers = new ArrayList<>();
        try {
            for (CustomerInfo customer : LorleMexDatabaseHelper.getInstance(context).getCustomerInfoDao().queryForAll()) {
                customers.add(customer.getCustomerId());
            }
        } catch (SQLException e) {
            e.getMessage();
        }
        // postValue instead of setValue, so this method may be called off the main thread;
        // observers see the values later, on the main thread.
        loading.postValue(Boolean.TRUE);
        ServiceLauncher.launch(context, false, customers);
        // Posted right after the launch call returns, without waiting for any answer from the
        // engine.
        preProcessingComplete.postValue(Boolean.TRUE);
    }

    /**
     * A status tells the replacement this phone runs (none: the user is asked to start one) and
     * the key rings' progress; an init answer the started or aborted replacement.
     */
    public void onMessage(Object message) {
        // setValue must run on the main thread, which the receiver provides.
        loading.setValue(Boolean.FALSE);
        if (message instanceof CodeListMessage) {
            CodeListMessage statusMessage = (CodeListMessage) message;
            // status gets the kind, devices the whole DeviceList and accounts the same list that
            // DeviceList.items holds, so observers of either field see the same key rings.
            status.setValue(statusMessage.kind);
            devices.setValue(statusMessage.status);
            accounts.setValue(statusMessage.status.items);
            // An empty pairing code sets confirmation so that the user is asked to start a
            // replacement; any other code is published together with its QR image.
            if (statusMessage.kind == 1) {
                if (statusMessage.detail.replacementPairingCode.isEmpty()) {
                    confirmation.setValue(Boolean.TRUE);
                } else {
                    show(statusMessage.detail);
                }
            }
        } else if (message instanceof ResultMessage) {
            ResultMessage result = (ResultMessage) message;
            // Any kind other than 2 publishes count as the error; kind 2 with an empty pairing
            // code sets finished, and kind 2 with a code shows it, just as a status of kind 1
            // does.
            if (result.kind != 2) {
                error.setValue(result.count);
            } else if (result.detail.replacementPairingCode.isEmpty()) {
                finished.setValue(Boolean.TRUE);
            } else {
                show(result.detail);
            }
        }
    }

    /**
     * The replacement, with its pairing code as a QR code for the new phone to scan.
     */
    public void show(DetailInfo info) {
        // detail is published before encoding starts, so it stays set even when the QR code cannot
        // be built.
        detail.setValue(info);
        try {
            // Requests a 256 by 256 matrix; the bitmap then takes the matrix's own width and
            // height, not these two numbers.
            BitMatrix matrix = new QRCodeWriter().encode(info.replacementPairingCode, BarcodeFormat.QR_CODE, 256, 256);
            // RGB_565 is enough because each pixel is only black or white; the loops set every
            // cell, x by column and y by row.
            Bitmap qr = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.RGB_565);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    qr.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            bitmap.setValue(qr);
        } catch (WriterException e) {
            // A WriterException publishes null, so observers drop any QR image left from an
            // earlier code.
            bitmap.setValue(null);
        }
    }

    @Override
    protected void onCleared() {
        // Removes the receiver that the constructor registered.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }
}
