/*
 * Opens DisclaimerActivity under Robolectric and waits until its WebView has been given content.
 * It then checks that confirm finishes with RESULT_OK and back finishes with RESULT_CANCELED.
 */
package com.daldavex.lorlemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.daldavex.lorlemex.activities.DisclaimerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The disclaimer is shown; confirm accepts, back declines. */
@RunWith(RobolectricTestRunner.class)
public class DisclaimerActivityTest {
    /**
     * setup runs the activity through to resume. The content arrives later, so the main looper is
     * idled in up to 500 rounds of 10 ms, about five seconds, until loadDataWithBaseURL has been
     * called. If it never is, the content check in the test fails instead.
     */
    private static DisclaimerActivity<?> shown(final ActivityController<DisclaimerActivity> controller) {
        final DisclaimerActivity<?> activity = controller.setup().get();
        final WebView webView = activity.findViewById(R.id.webView);
        for (int i = 0; i < 500 && shadowOf(webView).getLastLoadDataWithBaseURL() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt while waiting ends the test as a failure.
                throw new AssertionError(e);
            }
        }
        return activity;
    }

    @Test
    public void showsDisclaimerAndConfirmAccepts() {
        final DisclaimerActivity<?> activity = shown(Robolectric.buildActivity(DisclaimerActivity.class));
        assertEquals("Disclaimer", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        final WebView webView = activity.findViewById(R.id.webView);
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("Terms of use"));

        // Confirm must finish the activity with RESULT_OK; back, in the next test, gives
        // RESULT_CANCELED.
        activity.findViewById(R.id.confirm).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void backDeclines() {
        final DisclaimerActivity<?> activity = shown(Robolectric.buildActivity(DisclaimerActivity.class));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
