/*
 * Shows a live back-camera preview and feeds its frames to a barcode scanner set up for QR codes.
 * onCreate sets the layout binding, then binds the camera at once if permission request 4 is
 * already held, or asks for it. onRequestPermissionsResult repeats the same binding on a grant. On
 * a refusal with no rationale due, it closes the screen with RESULT_CANCELED. bindCamera builds
 * the preview and analysis use cases and ties both to this activity's lifecycle.
 */
package com.daldavex.lorlemex.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ExperimentalGetImage;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.Preview;
import androidx.camera.core.impl.utils.b;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import app.dispatch.TaskDispatcher;

import barcode.BarcodeOptions;

import com.daldavex.lorlemex.R;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.mlkit.vision.barcode.internal.zzh;

import common.EventLogger;
import common.LoggerFactory;
import app.lorlemex.support.PermissionHelper;

import app.databinding.PreviewBindingBase;

import listeners.BleSessionListener;

import registry.DeviceRegistry;

import scanner.BarcodeDetector;
import scanner.BarcodeModule;
import scanner.ModuleAvailability;

import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

@ExperimentalGetImage
public class ScannerActivity extends AppCompatActivity implements BleSessionListener {

    public static int UNSET;

    /**
     * Set in onCreate and read by bindCamera for the preview surface, so bindCamera can only run
     * after onCreate.
     */
    public PreviewBindingBase binding;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.fragment_camera);

        // 4 is the camera permission request
        if (PermissionHelper.hasPermission(this, 4)) {
            // The provider arrives asynchronously, and the listener runs on the main executor once
            // it is ready; the camera cannot be bound before that.
            ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(this);
            // binds the camera once the provider is available
            cameraProviderFuture.addListener(new b(26, this, cameraProviderFuture), ContextCompat.getMainExecutor(this));
        } else {
            // Nothing is bound here; binding waits for onRequestPermissionsResult with request
            // code 4.
            PermissionHelper.requestPermission(this, 4);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 4:
                // Exactly one result is expected, matching the single permission requested; any
                // other length counts as a refusal.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(this);
                    cameraProviderFuture.addListener(new b(26, this, cameraProviderFuture), ContextCompat.getMainExecutor(this));
                } else {
                    String permission = PermissionHelper.getPermissions(4)[0];
                    Objects.requireNonNull(permission);
                    // When the system would show a rationale, nothing happens and the screen stays
                    // open; otherwise the user sees an error toast and the activity ends with
                    // RESULT_CANCELED and no data.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {

                        Toast.makeText(getApplicationContext(), getString(R.string.error_qr_code_scan), Toast.LENGTH_LONG).show();
                        setResult(RESULT_CANCELED, null);
                        finish();
                    }
                }
                break;
        }
    }

    /**
     * Called with a ready provider. Preview and analysis are passed in one bind call, so both
     * start and stop with this activity.
     */
    public final void bindCamera(ProcessCameraProvider cameraProvider) {

        Preview preview = new Preview.Builder().build();
        preview.setSurfaceProvider(binding.preview.getSurfaceProvider());

        // 256: QR codes
        BarcodeOptions options = new BarcodeOptions(256);
        // The barcode module comes from the shared registry; its detector is looked up by the
        // options object, and its executor is taken from the module's provider.
        BarcodeModule barcodeModule = (BarcodeModule) DeviceRegistry.getInstance().get(BarcodeModule.class);
        BarcodeDetector detector = (BarcodeDetector) barcodeModule.detectors.get(options);
        Executor executor = (Executor) barcodeModule.executors.provider.get();
        // Only the logger name depends on ModuleAvailability.isAvailable(); the scanner is built
        // the same way in either case.
        EventLogger logger = LoggerFactory.getLogger(ModuleAvailability.isAvailable()
                ? "barcode-scanning" : "play-services-mlkit-barcode-scanning");

        zzh barcodeScanner = new zzh(options, detector, executor, logger);

        ImageAnalysis imageAnalysis = new ImageAnalysis.Builder().build();
        // Each frame goes to the dispatcher, which also gets this activity and the scanner, on its
        // own single thread, so frames are analysed one at a time away from the main thread.
        imageAnalysis.setAnalyzer(Executors.newSingleThreadExecutor(), new TaskDispatcher(2, this, barcodeScanner));
        cameraProvider.bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, preview, imageAnalysis);
    }

    /**
     * Part of BleSessionListener; it passes the text to PermissionHelper.displayMessage with this
     * activity as context.
     */
    @Override
    public final void showMessage(String message) {
        PermissionHelper.displayMessage(this, message);
    }
}
