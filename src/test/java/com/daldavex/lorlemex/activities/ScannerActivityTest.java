/*
 * Runs ScannerActivity under Robolectric. The scanner sees JPEG pictures built from ZXing QR
 * matrices and handed to ProcessCameraProvider.show, and idle() polls the main looper until the
 * scanner finishes. The pairing test goes from the main screen's pairing dialog through the
 * scanner's permission request and result back to Lorlemex. It then runs the single work item
 * captured by the Work shadow through ServiceUpdate and checks the "IP" setting. Each scanner
 * built is kept so the @After method can destroy it and release the camera between tests.
 */
package com.daldavex.lorlemex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;

import androidx.camera.lifecycle.ProcessCameraProvider;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.Start;
import com.daldavex.lorlemex.standin.KeyStoreStandIn;
import com.daldavex.lorlemex.service.CachingService;
import com.daldavex.lorlemex.service.ServiceUpdate;
import com.daldavex.lorlemex.standin.BackendStandIn;
import com.daldavex.lorlemex.ui.fragment.dialogs.registration.RegistrationDialog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import app.protocol.LocalBinder;
import jalnotor.AppSettings;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowToast;

/**
 * The pairing code scanned as a QR code. The camera stand-in sees the pictures made here;
 * the QR button of the pairing dialog opens the scanner, and the code read pairs the phone with
 * the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ScannerActivityTest.Work.class)
public class ScannerActivityTest {
    /**
     * Application context used for the settings provider, intents and component names in every
     * test.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Every controller made by scanner() is added here, so stopTheCamera() can destroy it.
     */
    private final ArrayList<ActivityController<ScannerActivity>> scanners = new ArrayList<>();

    /** Keeps the sync engine's work items for the test to run. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class Work extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        /**
         * Static because Robolectric creates the shadow instances itself. The list outlives a
         * single test, so the pairing test clears it before it counts items.
         */
        public static final ArrayList<Intent> items = new ArrayList<>();

        @Implementation
        @Override
        public int enqueue(final JobInfo job, final JobWorkItem work) {
            // The work intent is recorded and then passed to the normal shadow, so the job is
            // still enqueued. The test later hands this intent to ServiceUpdate.onHandleWork
            // itself.
            items.add(work.getIntent());
            return super.enqueue(job, work);
        }
    }

    @After
    public void stopTheCamera() {
        // Scanners that already finished with a result are destroyed too, so no camera binding
        // carries into the next test.
        for (final ActivityController<ScannerActivity> scanner : scanners) {
            scanner.destroy();
        }
    }

    @Test
    public void aScannedPairingCodePairsThePhone() throws Exception {
        KeyStoreStandIn.install();
        // Dropping the settings singleton makes the next access build a fresh one, so earlier
        // tests' values do not leak in.
        AppSettings.instance = null;
        Work.items.clear();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        final BackendStandIn backend = Start.startBackend(context);
        // Set before Lorlemex is built, because setup() runs its whole lifecycle at once.
        AppSettings.putBoolean("SPLASH_CONFIRMED", true);
        final CachingService caching = Robolectric.setupService(CachingService.class);
        // Any bind to CachingService receives a LocalBinder around this one instance, so the main
        // screen uses the service created above.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, CachingService.class), new LocalBinder(caching));
        final ActivityController<Lorlemex> screen = Robolectric.buildActivity(Lorlemex.class).setup();
        final Lorlemex main = screen.get();
        new RegistrationDialog().show(main.getSupportFragmentManager(), "dialogPairing");
        // Ten rounds of looper idling and 10 ms sleeps let the dialog's view appear before its
        // button is looked up.
        idle(10);
        ((RegistrationDialog) main.findFragment("dialogPairing")).getDialog().findViewById(R.id.scan_qr_code).performClick();
        // The scanner is started for a result, and the request is kept so its intent can be passed
        // back to receiveResult.
        final ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        final ScannerActivity scanner = scanner(request.intent);
        // the camera is asked for; granted, the scanner binds it
        assertEquals(4, shadowOf(scanner).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric does not answer the permission request, so the grant is delivered by hand
        // with the same request code 4 the scanner used.
        scanner.onRequestPermissionsResult(4, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        ProcessCameraProvider.show(picture(Start.PAIRING_CODE));
        // Up to 1000 rounds of about 10 ms each, stopping early once the scanner is finishing
        // after it reads the code.
        idle(1000, scanner);
        assertEquals(Start.PAIRING_CODE, shadowOf(scanner).getResultIntent().getStringExtra("SCANNER_PAIRING_CODE"));
        // The scanner's result code and intent are fed to the main screen as if the scanner had
        // returned.
        shadowOf(main).receiveResult(request.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        idle(10);
        // Exactly one work item must have been enqueued by the pairing that followed the scan.
        assertEquals(1, Work.items.size());
        final ServiceUpdate service = Robolectric.setupService(ServiceUpdate.class);
        // The scheduler shadow does not run jobs, so the captured work is run synchronously here.
        service.onHandleWork(Work.items.get(0));
        backend.stop();
        assertTrue(AppSettings.getBoolean("IP"));
        // paused, so that later tests' broadcasts do not reach it
        screen.pause();
    }

    @Test
    public void aFrameWithoutACodeKeepsTheScannerScanning() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        final ScannerActivity scanner = scanner(new Intent(context, ScannerActivity.class));
        // A null text gives a plain white picture with no code in it.
        ProcessCameraProvider.show(picture(null));
        idle(100, scanner);
        // About 100 idle rounds over a codeless frame must leave the scanner open and still
        // scanning.
        assertFalse(scanner.isFinishing());
        // A 24-character text, read back unchanged in the result extra.
        ProcessCameraProvider.show(picture("ABCDEFGHIJKL012345678901"));
        idle(1000, scanner);
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals("ABCDEFGHIJKL012345678901", shadowOf(scanner).getResultIntent().getStringExtra("SCANNER_PAIRING_CODE"));
    }

    @Test
    public void aRefusedCameraClosesTheScanner() throws Exception {
        // No camera grant here, so setup() makes the scanner request the permission.
        final ScannerActivity scanner = scanner(new Intent(context, ScannerActivity.class));
        assertEquals(Manifest.permission.CAMERA, shadowOf(scanner).getLastRequestedPermission().requestedPermissions[0]);
        // The denial goes through the same callback path as the grant in the pairing test.
        scanner.onRequestPermissionsResult(4, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
        assertEquals(scanner.getString(R.string.error_qr_code_scan), ShadowToast.getTextOfLatestToast());
    }

    private ScannerActivity scanner(final Intent intent) {
        // setup() runs create, start and resume, so the permission request is already made when
        // the activity is returned.
        final ActivityController<ScannerActivity> controller = Robolectric.buildActivity(ScannerActivity.class, intent).setup();
        scanners.add(controller);
        return controller.get();
    }

    /** A camera picture: white, with the QR code of the text in it when there is one. */
    private static byte[] picture(final String text) throws Exception {
        // The same 300 by 300 size as the QR matrix, so each matrix cell maps to one pixel.
        final Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        if (text != null) {
            // The encoder fills the requested 300 by 300 area, including the white border around
            // the code.
            final BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            for (int x = 0; x < 300; x++) {
                for (int y = 0; y < 300; y++) {
                    if (code.get(x, y)) {
                        bitmap.setPixel(x, y, Color.BLACK);
                    }
                }
            }
        }
        final ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // JPEG at quality 90. These bytes are what the camera provider shows to the scanner.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        return jpeg.toByteArray();
    }

    /** Lets the analysis and detection threads and the main looper run, up to the scanner's end. */
    private static void idle(final int rounds, final Activity... until) throws InterruptedException {
        // With no activity given, all rounds run. With one, the loop stops once it is finishing;
        // for example, idle(1000, scanner) ends as soon as the scanner returns its result.
        for (int i = 0; i < rounds && (until.length == 0 || !until[0].isFinishing()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // idle() only drains the main looper, so the real sleep gives the analysis and
            // detection threads time to post their work.
            Thread.sleep(10);
        }
    }
}
