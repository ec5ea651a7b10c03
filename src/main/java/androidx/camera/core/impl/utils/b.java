package androidx.camera.core.impl.utils;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.YuvImage;
import android.nfc.Tag;
import android.os.Handler;
import android.os.StrictMode;
import android.view.View;
import android.widget.Toast;

import androidx.camera.camera2.internal.compat.workaround.c_2;
import androidx.camera.core.SessionConfig;
import androidx.camera.core.SurfaceOutput;
import androidx.camera.core.SurfaceRequest;
import androidx.camera.core.featuregroup.impl.ResolvedFeatureGroup;
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor;
import androidx.camera.lifecycle.LifecycleCamera;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.video.internal.BufferProvider;
import androidx.camera.video.internal.audio.AudioSource;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.constraintlayout.motion.widget.ViewTransition;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.strictmode.FragmentStrictMode;
import androidx.fragment.app.strictmode.Violation;
import androidx.lifecycle.DispatchQueue;
import androidx.lifecycle.LiveData;
import androidx.profileinstaller.ProfileInstallerInitializer;
import androidx.window.embedding.ExtensionEmbeddingBackend;
import androidx.window.layout.SidecarWindowBackend;
import androidx.window.layout.WindowLayoutInfo;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.activities.Lorlemex;
import com.daldavex.lorlemex.activities.CardDetector;
import com.daldavex.lorlemex.activities.ProxySyncResultActivity;
import com.daldavex.lorlemex.activities.ScannerActivity;
import com.daldavex.lorlemex.activities.SplashActivity;
import com.daldavex.lorlemex.ui.fragment.dialogs.pin.EnterPinDialog;
import com.journeyapps.barcodescanner.CaptureActivity;

import app.lorlemex.db.ComponentInfoLoader;
import app.lorlemex.model.AuthKeyItemDisplayData;
import app.ble.BleSession;
import app.holder.TaggedHolder;
import message.SessionMessage;

import components.DeferredProvider;
import components.LazyValueSet;

import concurrent.CompletableTaskFuture;
import concurrent.ThreadSettings;

import future.ObservableFuture;

import provider.ValueProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;

import barcode.DecodedBarcode;
import barcode.MetadataKey;

import scanner.CameraFrame;
import scanner.CaptureController;
import scanner.FrameImage;
import scanner.ScanOutcome;

// Runs one of several deferred tasks, chosen by the selector.
public final class b implements Runnable {
    /**
     * Selectors 0 to 28 pick a case. Every other value, including negative ones, runs the barcode
     * result path.
     */
    public final int d;
    public final Object e;
    public final Object f;

    public b(int selector, Object target, Object argument) {
        this.d = selector;
        this.e = target;
        this.f = argument;
    }

    @Override
    public final void run() {
        // Counter that numbers the byte segment extras. Only the barcode path uses it.
        int index = 0;
        switch (this.d) {
            case 0:
                MappingRedirectableLiveData.a((MappingRedirectableLiveData) this.e, (LiveData) this.f);
                return;
            case 1:
                Threads.a((Runnable) this.e, (CountDownLatch) this.f);
                return;
            case 2:
                DualSurfaceProcessor.g((DualSurfaceProcessor) this.e, (SurfaceRequest) this.f);
                return;
            case 3:
                DualSurfaceProcessor.f((DualSurfaceProcessor) this.e, (SurfaceOutput) this.f);
                return;
            case 4:
                LifecycleCamera.a((ResolvedFeatureGroup) this.e, (SessionConfig) this.f);
                return;
            case 5:
                AudioSource.d((AudioSource) this.e, (BufferProvider) this.f);
                return;
            case 6:
                AudioSource.c((AudioSource.AudioSourceCallback) this.e, (Throwable) this.f);
                return;
            case 7:
                AudioSource.f((AudioSource) this.e, (CallbackToFutureAdapter.Completer) this.f);
                return;
            case 8:
                AudioSource.i((AudioSource) this.e, (AudioSource.AudioSourceCallback) this.f);
                return;
            case 9:
                ViewTransition.a((ViewTransition) this.e, (View[]) this.f);
                return;
            case 10:
                ResourcesCompat.FontCallback.a((ResourcesCompat.FontCallback) this.e, (Typeface) this.f);
                return;
            case 11:
                DispatchQueue.a((DispatchQueue) this.e, (Runnable) this.f);
                return;
            case 12:
                ProfileInstallerInitializer.a((ProfileInstallerInitializer) this.e, (Context) this.f);
                return;
            case 13:
                ExtensionEmbeddingBackend.SplitListenerWrapper.a((ExtensionEmbeddingBackend.SplitListenerWrapper) this.e, (ArrayList) this.f);
                return;
            case 14:
                SidecarWindowBackend.WindowLayoutChangeCallbackWrapper.a((SidecarWindowBackend.WindowLayoutChangeCallbackWrapper) this.e, (WindowLayoutInfo) this.f);
                return;
            case 15:
                FragmentStrictMode.a((FragmentStrictMode.Policy) this.e, (Violation) this.f);
                return;
            case 16:
                FragmentStrictMode.b((String) this.e, (Violation) this.f);
                return;
            case 17:
                DeferredProvider deferredProvider = (DeferredProvider) this.e;
                ValueProvider valueProvider = (ValueProvider) this.f;
                // Only the first call may install a delegate. Any later call throws, because the
                // delegate no longer equals the empty marker.
                if (deferredProvider.delegate != DeferredProvider.EMPTY_PROVIDER) {
                    throw new IllegalStateException("provide() can be called only once.");
                }
                c_2 pendingHandler;
                // The handler is read and cleared in the same locked step that installs the
                // delegate, so it is handed over only once.
                synchronized (deferredProvider) {
                    pendingHandler = deferredProvider.pendingHandler;
                    deferredProvider.pendingHandler = null;
                    deferredProvider.delegate = valueProvider;
                }
                // getClass() throws NullPointerException here when no pending handler was stored.
                // The new delegate is already installed by then.
                pendingHandler.getClass();
                return;
            case 18:
                LazyValueSet lazyValueSet = (LazyValueSet) this.e;
                ValueProvider addedProvider = (ValueProvider) this.f;
                // The null check and the add run under the set's lock as one step. Until values
                // exists, providers are only queued; after that, each one is resolved at once
                // through get().
                synchronized (lazyValueSet) {
                    if (lazyValueSet.values == null) {
                        lazyValueSet.pendingProviders.add(addedProvider);
                    } else {
                        lazyValueSet.values.add(addedProvider.get());
                    }
                }
                return;
            case 19:
                ThreadSettings threadSettings = (ThreadSettings) this.e;
                Runnable runnable = (Runnable) this.f;
                // Priority and StrictMode policy are set on whichever thread runs this task,
                // before the wrapped runnable starts. A null policy leaves the thread's current
                // policy in place.
                android.os.Process.setThreadPriority(threadSettings.priority);
                StrictMode.ThreadPolicy threadPolicy = threadSettings.threadPolicy;
                if (threadPolicy != null) {
                    StrictMode.setThreadPolicy(threadPolicy);
                }
                runnable.run();
                return;
            case 20:
                Callable callable = (Callable) this.e;
                CompletableTaskFuture resultFuture = (CompletableTaskFuture) ((TaggedHolder) this.f).value;
                try {
                    // A failure of the callable completes the future exceptionally instead of
                    // escaping run().
                    resultFuture.set(callable.call());
                    return;
                } catch (Exception exception) {
                    resultFuture.setException(exception);
                    return;
                }
            case 21:
                Lorlemex lorlemex = (Lorlemex) this.e;
                SessionMessage sessionMessage = (SessionMessage) this.f;
                int stateBeforeLookup = Lorlemex.INITIAL_STATE;
                StringBuilder sb = new StringBuilder();
                AuthKeyItemDisplayData displayData = ComponentInfoLoader.findDisplayData(lorlemex.getApplicationContext(), sessionMessage.timestamp);
                // When no display data matches the message timestamp, the factory-state text is
                // shown instead.
                if (displayData == null) {
                    sb.append(lorlemex.getString(R.string.ble_factory_state));
                } else {
                    sb.append(displayData.getDisplayName());
                }
                // The lookup runs on the current thread, and the text is handed to selector 22 on
                // the main looper.
                new Handler(lorlemex.getMainLooper()).post(new b(22, lorlemex, sb));
                return;
            case 22:
                Lorlemex lorlemex2 = (Lorlemex) this.e;
                StringBuilder sb2 = (StringBuilder) this.f;
                int stateBeforeMessage = Lorlemex.INITIAL_STATE;
                Context applicationContext = lorlemex2.getApplicationContext();
                String message = sb2.toString();
                // Posted to the main looper after a 40 ms delay.
                new Handler(lorlemex2.getMainLooper()).postDelayed(new androidx.camera.core.processing.c_2(lorlemex2, message, 6, applicationContext), 40L);
                return;
            case 23:
                FragmentActivity fragmentActivity = (Lorlemex) this.e;
                Intent intent = (Intent) this.f;
                int stateBeforePin = Lorlemex.INITIAL_STATE;
                EnterPinDialog newInstance = EnterPinDialog.newInstance(5, null, intent.getStringExtra("BLE_UNLOCK_FROM_NOTIFICATION"), null, false);
                FragmentTransaction beginTransaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
                beginTransaction.add(newInstance, "EnterPinDialog");
                // Commits even after state was saved, so it does not throw IllegalStateException.
                // The dialog can then be lost if the activity is restored.
                beginTransaction.commitAllowingStateLoss();
                return;
            case 24:
                CardDetector cardDetector = (CardDetector) this.e;
                Tag tag = (Tag) this.f;
                int detectorFlag = CardDetector.DEFAULT_FLAG;
                cardDetector.getClass();
                // The tag is wrapped in the same action and extra that system NFC dispatch uses,
                // so the usual intent handler processes it.
                Intent intent2 = new Intent("android.nfc.action.TAG_DISCOVERED");
                intent2.putExtra("android.nfc.extra.TAG", tag);
                cardDetector.handleNfcIntent(intent2);
                return;
            case 25:
                ProxySyncResultActivity proxySyncResultActivity = (ProxySyncResultActivity) this.e;
                Tag tag2 = (Tag) this.f;
                int proxyMode = ProxySyncResultActivity.DEFAULT_MODE;
                proxySyncResultActivity.getClass();
                // Same wrapping as the card detector path, handled with the second argument false.
                Intent intent3 = new Intent("android.nfc.action.TAG_DISCOVERED");
                intent3.putExtra("android.nfc.extra.TAG", tag2);
                proxySyncResultActivity.handleTagIntent(intent3, false);
                return;
            case 26:
                ScannerActivity scannerActivity = (ScannerActivity) this.e;
                ObservableFuture providerFuture = (ObservableFuture) this.f;
                int scannerState = ScannerActivity.UNSET;
                try {
                    // get() blocks until the provider future completes.
                    scannerActivity.bindCamera((ProcessCameraProvider) providerFuture.get());
                    return;
                } catch (ExecutionException | InterruptedException unused) {
                    // On failure or interruption the user sees a long toast, and the activity ends
                    // with RESULT_CANCELED (0).
                    Toast.makeText(scannerActivity.getApplicationContext(), scannerActivity.getString(R.string.error_qr_code_scan), 1).show();
                    scannerActivity.setResult(0, null);
                    scannerActivity.finish();
                    return;
                }
            case 27:
                SplashActivity splashActivity = (SplashActivity) this.e;
                Intent intent4 = (Intent) this.f;
                int splashStatus = SplashActivity.INITIAL_STATUS;
                if (intent4 != null) {
                    // -1 is RESULT_OK. A null intent still finishes with success, only without
                    // data.
                    splashActivity.setResult(-1, intent4);
                } else {
                    splashActivity.setResult(-1);
                }
                splashActivity.finish();
                return;
            case 28:
                BleSession bleSession = (BleSession) this.e;
                // Connects directly (autoConnect false) over the LE transport (2). The returned
                // client replaces any stored gatt.
                bleSession.gatt = ((BluetoothDevice) this.f).connectGatt(bleSession.context, false, bleSession.callback, 2);
                return;
            default:
                TaggedHolder taggedHolder = (TaggedHolder) this.e;
                ScanOutcome scanOutcome = (ScanOutcome) this.f;
                DecodedBarcode decoded = scanOutcome.decoded;
                CaptureController controller = (CaptureController) taggedHolder.value;
                CaptureActivity captureActivity = controller.activity;
                String absolutePath;
                // Saves a JPEG of the scanned frame when the caller asked for the image path.
                if (controller.returnImagePath) {
                    CameraFrame frame = scanOutcome.frame;
                    FrameImage image = frame.image;
                    int rotation = frame.rotation;
                    Rect rect = new Rect(0, 0, image.width, image.height);
                    YuvImage yuvImage = new YuvImage(image.data, frame.imageFormat, image.width, image.height, null);
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // The frame is compressed at quality 90, then decoded at half size in each
                    // dimension, so a 1920x1080 frame becomes 960x540.
                    yuvImage.compressToJpeg(rect, 90, byteArrayOutputStream);
                    byte[] byteArray = byteArrayOutputStream.toByteArray();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                    Bitmap decodeByteArray = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, options);
                    // Rotation is applied only when it is non-zero. A 90 degree turn makes 960x540
                    // into 540x960.
                    if (rotation != 0) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(rotation);
                        decodeByteArray = Bitmap.createBitmap(decodeByteArray, 0, 0, decodeByteArray.getWidth(), decodeByteArray.getHeight(), matrix, false);
                    }
                    try {
                        // Written to the cache directory at quality 100. On IOException the result
                        // is still delivered, only without an image path.
                        File createTempFile = File.createTempFile("barcodeimage", ".jpg", captureActivity.getCacheDir());
                        FileOutputStream fileOutputStream = new FileOutputStream(createTempFile);
                        decodeByteArray.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                        fileOutputStream.close();
                        absolutePath = createTempFile.getAbsolutePath();
                    } catch (IOException ioException) {
                        ioException.toString();
                        absolutePath = null;
                    }
                } else {
                    absolutePath = null;
                }
                Intent intent5 = new Intent("com.google.zxing.client.android.SCAN");
                intent5.addFlags(524288);
                intent5.putExtra("SCAN_RESULT", decoded.text);
                intent5.putExtra("SCAN_RESULT_FORMAT", decoded.format.toString());
                byte[] rawBytes = decoded.rawBytes;
                // An empty raw byte array is treated like a missing one and is not attached.
                if (rawBytes != null && rawBytes.length > 0) {
                    intent5.putExtra("SCAN_RESULT_BYTES", rawBytes);
                }
                Map map = decoded.metadata;
                // Null metadata skips every metadata extra.
                if (map != null) {
                    MetadataKey extensionKey = MetadataKey.UPC_EAN_EXTENSION;
                    if (map.containsKey(extensionKey)) {
                        intent5.putExtra("SCAN_RESULT_UPC_EAN_EXTENSION", map.get(extensionKey).toString());
                    }
                    Number number = (Number) map.get(MetadataKey.ORIENTATION);
                    if (number != null) {
                        intent5.putExtra("SCAN_RESULT_ORIENTATION", number.intValue());
                    }
                    String errorCorrectionLevel = (String) map.get(MetadataKey.ERROR_CORRECTION_LEVEL);
                    if (errorCorrectionLevel != null) {
                        intent5.putExtra("SCAN_RESULT_ERROR_CORRECTION_LEVEL", errorCorrectionLevel);
                    }
                    Iterable iterable = (Iterable) map.get(MetadataKey.BYTE_SEGMENTS);
                    if (iterable != null) {
                        Iterator it = iterable.iterator();
                        while (it.hasNext()) {
                            // Segments are numbered from 0: SCAN_RESULT_BYTE_SEGMENTS_0, _1, and
                            // so on, in iteration order.
                            intent5.putExtra("SCAN_RESULT_BYTE_SEGMENTS_" + index, (byte[]) it.next());
                            index++;
                        }
                    }
                }
                if (absolutePath != null) {
                    intent5.putExtra("SCAN_RESULT_IMAGE_PATH", absolutePath);
                }
                // -1 is RESULT_OK. The result is set before finishCapture() runs.
                captureActivity.setResult(-1, intent5);
                controller.finishCapture();
                return;
        }
    }
}
