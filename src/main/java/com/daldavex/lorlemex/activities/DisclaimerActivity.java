package com.daldavex.lorlemex.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.daldavex.lorlemex.R;

import app.lorlemex.web.WebViewClientImpl;

import app.lorlemex.loader.SystemInfoLoader;

/**
 * Activity to display the disclaimer to the user.<br><br>
 *
 * Pressing the confirm button finishes with {@code RESULT_OK}, pressing back finishes
 * with {@code RESULT_CANCELED}.
 */
public final class DisclaimerActivity<D> extends AppCompatActivity implements LoaderManager.LoaderCallbacks<D>, View.OnClickListener {
    /** Webview to display the disclaimer. */
    public WebView webView;
    /** Containing all layout elements of the layout. */
    public RelativeLayout contentLayout;

    /**
     * Sets the result to {@code Activity.RESULT_CANCELED}.
     */
    @Override
    public final void onBackPressed() {
        // The result is set after the superclass call; calling finish() again is harmless.
        super.onBackPressed();
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * Sets the result to {@code Activity.RESULT_OK}.
     */
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            // Only the confirm button ends the activity with an accepted result; other clicks are
            // ignored.
            case R.id.confirm: {
                setResult(Activity.RESULT_OK);
                finish();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Initializes the layout and the webview.
     * Initializes the disclaimer loader.
     *
     * @param savedInstanceState saved information from the previous instance, if available.
     */
    @SuppressWarnings({"unchecked","rawtypes"})
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disclaimer);
        setSupportActionBar(findViewById(R.id.toolbar));

        final TextView message = findViewById(R.id.title);
        message.setText(Html.fromHtml(this.getString(R.string.disclaimer_title), Html.FROM_HTML_MODE_LEGACY));

        this.contentLayout = findViewById(R.id.activity_content);
        this.webView = findViewById(R.id.webView);
        // The web view stays hidden while the progress bar shows, until the client passed to it
        // changes the visibility.
        this.webView.setVisibility(View.INVISIBLE);

        final ProgressBar progressBar = findViewById(R.id.progress);
        progressBar.setVisibility(View.VISIBLE);

        final Button button = findViewById(R.id.confirm);
        button.setOnClickListener(this);

        webView.setWebViewClient(new WebViewClientImpl(this.webView, progressBar, 0));

        final LoaderManager lm = LoaderManager.getInstance(this);
        // ID 517 must match the check in onLoadFinished. The raw cast is needed because this class
        // is generic in D.
        lm.initLoader(517, null, (LoaderManager.LoaderCallbacks)this);
    }

    /**
     * Removes the WebView from the layout and invokes its destroy() method.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();

        if(null != this.contentLayout) {
            // The view is detached before it is destroyed; destroying a web view that is still
            // attached is not allowed.
            this.contentLayout.removeView(this.webView);
        }

        if(null != this.webView) {
            // Loading a blank page first stops any running content before destroy.
            webView.loadUrl("about:blank");
            webView.destroy();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public final Loader<D> onCreateLoader(int id, Bundle args) {
        return (Loader<D>) new SystemInfoLoader(getApplicationContext());
    }

    /**
     * Displays the data loaded by the {@link SystemInfoLoader} in the {@link WebView}.<br><br>
     *
     * If no data was returned the user will be informed by a Toast message.
     *
     * @param loader The loader which was initialized in this activity.
     * @param data The data which was loaded by the loader.
     *
     */
    @Override
    public final void onLoadFinished(Loader<D> loader, D data) {
        if(loader.getId() == 517) {
            if (null != data) {
                // The loaded data is used through toString() as inline HTML, so any D whose string
                // form is the markup works.
                this.webView.loadDataWithBaseURL(null, data.toString(), "text/html", "utf-8", null);
            }
            else {
                // Null data means loading failed. The web view stays hidden and only a short toast
                // appears.
                Toast.makeText(getApplicationContext(), "An internal error occurred!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Resets the WebView to a blank page.
     * @param loader The loader which shall be reset.
     */
    @Override
    public final void onLoaderReset(Loader<D> loader) {
        if(null != webView) {
            this.webView.loadUrl("about:blank");
        }
    }
}
