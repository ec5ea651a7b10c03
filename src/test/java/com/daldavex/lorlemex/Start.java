package com.daldavex.lorlemex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * Starts the app under Robolectric from the manifest's launcher activity, prints the texts its
 * screen shows and writes the screen to target/screen.png. Run: mvn -q test-compile exec:java
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    public static void main(final String[] args) {
        final Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        final Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        final Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        final Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        idle();
        // First start: each screen the app starts for a result is confirmed as a user would.
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            final Activity shown = Robolectric.buildActivity(
                    Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class), next.intent).setup().get();
            idle();
            for (final int button : new int[]{R.id.confirm, R.id.bt_ok}) {
                if (!shown.isFinishing() && shown.findViewById(button) != null && shown.findViewById(button).isShown()) {
                    shown.findViewById(button).performClick();
                }
            }
            System.out.println("== " + shown.getClass().getSimpleName() + " " + shadowOf(shown).getResultCode());
            shadowOf(activity).receiveResult(next.intent, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
            idle();
        }
        System.out.println("== " + launcher.getSimpleName());
        final View root = activity.getWindow().getDecorView();
        finishPageLoads(root);
        shadowOf(Looper.getMainLooper()).idle();
        print(root);
        final Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(screen written to target/screen.png)");
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Robolectric's WebView renders nothing: a page that was given data counts as loaded. */
    private static void finishPageLoads(final View view) {
        if (view instanceof WebView && shadowOf((WebView) view).getLastLoadData() != null) {
            shadowOf((WebView) view).getWebViewClient().onPageFinished((WebView) view, "about:blank");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                finishPageLoads(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void print(final View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof WebView && shadowOf((WebView) view).getLastLoadData() != null) {
            System.out.println(Html.fromHtml(shadowOf((WebView) view).getLastLoadData().data,
                    Html.FROM_HTML_MODE_LEGACY).toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
