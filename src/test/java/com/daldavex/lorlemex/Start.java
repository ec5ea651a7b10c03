/*
 * Drives the app headless under Robolectric and shows what its first screen looks like. main runs
 * the one JUnit test in this class, which resolves the launcher activity, clicks through each
 * screen started for a result, settles the main looper, prints the visible texts of the window and
 * of any open dialog, and renders the window to a PNG. With the backend option, startBackend and
 * playStore run before the launcher activity is built, so the app finds its server port and
 * install referrer on its first start. KeyStoreStandIn.install runs before anything else touches
 * the app.
 */
package com.daldavex.lorlemex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.daldavex.lorlemex.standin.BackendStandIn;
import com.daldavex.lorlemex.standin.KeyStoreStandIn;
import com.google.android.finsky.externalreferrer.GetInstallReferrerService;
import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol;
import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol.KeyRingInfoData;
import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol.KeyRingInfoData.KeyRingInfo.AuthKeyInfo;
import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol.LogEntryResponse;

import jalnotor.AppSettings;

import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric from the manifest's launcher activity, prints the texts its
 * screen shows and writes the screen to target/screen.png. Run: mvn -q test-compile exec:java;
 * with -Dexec.args=backend the backend stand-in runs beside it (see startBackend).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * Registered with the backend in startBackend and handed to playStore as the referrer, so the
     * app receives a code the backend knows.
     */
    public static final String PAIRING_CODE = "123456789012";

    public static void main(final String[] args) {
        // JUnitCore passes no arguments to a test, so the choice travels as a system property:
        // true when any argument equals backend, false otherwise.
        System.setProperty("lorlemex.backend", String.valueOf(Arrays.asList(args).contains("backend")));
        final Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        // The exit code is 0 only when the test passed, so a calling build step can check it.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        KeyStoreStandIn.install();
        // Reads the property set in main; run by a test runner without main, the property is unset
        // and no backend starts.
        if (Boolean.getBoolean("lorlemex.backend")) {
            startBackend(context);
            playStore(context, PAIRING_CODE);
            // The port is read from AppSettings, which startBackend loaded before the server was
            // bound.
            System.out.println("== backend stand-in on 127.0.0.1:" + AppSettings.getInt("SOCKET_PORT") + ", pairing code " + PAIRING_CODE);
        }
        // Requires a launcher entry in the manifest; its component's class name is loaded by
        // reflection on the next line.
        final Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        final Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and becoming visible, so the
        // decor view is laid out before it is drawn.
        final Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Screens started for a result must be answered first, or the launcher would still wait
        // for their results when its texts are printed.
        firstStart(activity);
        System.out.println("== " + launcher.getSimpleName());
        final View root = activity.getWindow().getDecorView();
        // Page-finished callbacks run before the idle below, so any work they post to the main
        // looper is done before printing.
        finishPageLoads(root);
        shadowOf(Looper.getMainLooper()).idle();
        print(root);
        // a dialog that the start left open (the offer to pair, or why pairing is not possible)
        final Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog can return a dialog that was already dismissed, hence the isShowing
        // check.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView());
        }
        // Bitmap.createBitmap rejects a width or height of zero, so this relies on the layout done
        // by setup().
        final Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(screen written to target/screen.png)");
    }

    /**
     * First start: each screen that the activity starts for a result (the disclaimer, the splash
     * screen) is confirmed as a user would, and its result handed back.
     */
    public static void firstStart(final Activity activity) throws Exception {
        // Lets the activity's start-for-result calls happen before the queue is read.
        idle();
        ShadowActivity.IntentForResult next;
        // Each call takes one pending entry, so the loop also answers screens that a handed-back
        // result starts, and ends once none are pending.
        while ((next = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            final Activity shown = Robolectric.buildActivity(
                    Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class), next.intent).setup().get();
            idle();
            // R.id.confirm is tried before R.id.bt_ok; the isFinishing check keeps a screen that
            // the first click already finished from getting a second click.
            for (final int button : new int[]{R.id.confirm, R.id.bt_ok}) {
                if (!shown.isFinishing() && shown.findViewById(button) != null && shown.findViewById(button).isShown()) {
                    shown.findViewById(button).performClick();
                }
            }
            System.out.println("== " + shown.getClass().getSimpleName() + " " + shadowOf(shown).getResultCode());
            // Delivers the started screen's result code and data to the launcher's
            // onActivityResult, as if that screen had returned.
            shadowOf(activity).receiveResult(next.intent, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
            idle();
        }
    }

    /**
     * The Play Store, installed with its install referrer service (the stand-in), which answers
     * the referrer of the link the app was installed from.
     */
    public static void playStore(final Context context, final String referrer) {
        final ComponentName service = new ComponentName("com.android.vending", GetInstallReferrerService.class.getName());
        final PackageInfo playStore = new PackageInfo();
        playStore.packageName = service.getPackageName();
        playStore.versionCode = 80837300;
        playStore.applicationInfo = new ApplicationInfo();
        playStore.applicationInfo.packageName = service.getPackageName();
        // Installing the package lets package lookups for the store succeed.
        shadowOf(context.getPackageManager()).installPackage(playStore);
        final Intent bind = new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(service);
        final ResolveInfo resolved = new ResolveInfo();
        resolved.serviceInfo = new ServiceInfo();
        resolved.serviceInfo.packageName = service.getPackageName();
        resolved.serviceInfo.name = service.getClassName();
        // Lets a service query for the bind intent resolve to that component.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(bind, resolved);
        // Binding with that intent connects to a GetInstallReferrerService built with the
        // referrer, so that string is what the app reads.
        shadowOf((Application) context.getApplicationContext()).setComponentNameAndServiceForBindServiceForIntent(bind, service,
                new GetInstallReferrerService(referrer));
    }

    private static void idle() throws InterruptedException {
        // 100 rounds of 20 ms give background threads about two seconds to post work, which each
        // idle then runs on the main looper.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * The backend stand-in on the port of the app's properties, knowing PAIRING_CODE for the key
     * ring of customer 7 (locking system 1) with a cylinder and an area, and three entries of its
     * log.
     */
    public static BackendStandIn startBackend(final Context context) throws Exception {
        // Loads the settings, which the port lookup on the next line needs.
        AppSettings.getInstance(context);
        final BackendStandIn backend = new BackendStandIn(AppSettings.getInt("SOCKET_PORT"));
        final KeyRingInfoData.KeyRingInfo.Builder keyRing = KeyRingInfoData.KeyRingInfo.newBuilder().setKeyRingId(301)
                .setCustomerId(7).setCustomerName("Town hall").setOwnerFirstName("Ann").setOwnerLastName("Lee")
                .setMediumIdentifier("M-301").setCreatedOnTimestamp(1700000000000L);
        keyRing.addAuthKeyInfo(AuthKeyInfo.newBuilder().setUnlockableType(AuthKeyInfo.UnlockableType.CYLINDER).setCylinderId(4711)
                .setCylinderDoorName("Main entrance").setCylinderDoorAdditionalInfo("Ground floor").setCylinderNumber("C-1")
                .setAuthorizationType(AuthKeyInfo.AuthorizationType.PERMANENT).setPermanentAuthorization(AuthKeyInfo.PermanentAuthorization.getDefaultInstance()));
        keyRing.addAuthKeyInfo(AuthKeyInfo.newBuilder().setUnlockableType(AuthKeyInfo.UnlockableType.AREA).setAreaLockingSystemId(90)
                .setAreaName("Offices").setAuthorizationType(AuthKeyInfo.AuthorizationType.ONE_DAY)
                .setOneDayAuthorization(AuthKeyInfo.OneDayAuthorization.newBuilder().setDayTimestamp(1700000000000L).setStartMinute(480).setEndMinute(1020)));
        // The ring is stored under PAIRING_CODE, the value that playStore passes as the referrer.
        final BackendStandIn.KeyRing ring = backend.addKeyRing(PAIRING_CODE, 1, keyRing.build());
        ring.logVisible = true;
        for (int i = 0; i < 3; i++) {
            // Timestamps sit one minute apart: 1700000000000, 1700000060000 and 1700000120000.
            ring.log.add(LogEntryResponse.LogEntry.newBuilder().setTimestamp(1700000000000L + i * 60000L).setCustomerId(7).setCylinderId(4711)
                    .setKeyRingId(301).setDoorName("Main entrance").setAction(LogEntryResponse.LogEntry.Action.UNLOCKING_SUCCESSFUL)
                    .setComponentType(MobilePhoneCommunicationProtocol.ComponentType.CYLINDER).build());
        }
        // start() does not keep the returned instance.
        return backend;
    }

    /** Robolectric's WebView renders nothing: a page that was given data counts as loaded. */
    private static void finishPageLoads(final View view) {
        // Only WebViews that were given data through loadDataWithBaseURL are marked finished; the
        // URL passed is only a placeholder.
        if (view instanceof WebView && shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null) {
            shadowOf((WebView) view).getWebViewClient().onPageFinished((WebView) view, "about:blank");
        }
        // Walks the whole tree depth-first, so WebViews nested at any level are reached.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                finishPageLoads(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void print(final View view) {
        // A view that is invisible or gone is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextViews with empty text print nothing, so blank lines are avoided.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof WebView && shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null) {
            // The HTML given to the WebView is turned into plain text in legacy mode and trimmed,
            // standing in for the page that Robolectric does not render.
            System.out.println(Html.fromHtml(shadowOf((WebView) view).getLastLoadDataWithBaseURL().data,
                    Html.FROM_HTML_MODE_LEGACY).toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
