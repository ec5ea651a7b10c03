/*
 * Shows HTML produced by InfoLoader in a WebView, using AbstractFragment for layout, view lookup
 * and an options menu that stays empty. bindViews finds the content layout, WebView and progress
 * bar. onActivityCreated then attaches a WebViewClientImpl and starts or restarts loader 514.
 * onCreateLoader reads an optional keyring id from the arguments, and onLoadFinished renders the
 * result or shows a toast when it is null. onDestroy and onLoaderReset blank the WebView.
 */
package com.daldavex.lorlemex.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.daldavex.lorlemex.R;

import app.lorlemex.web.WebViewClientImpl;

import app.lorlemex.loader.InfoLoader;

@SuppressWarnings("rawtypes")
public final class InfoFragment<D> extends AbstractFragment implements LoaderManager.LoaderCallbacks<D> {
    public RelativeLayout contentLayout;
    public WebView webView;
    public ProgressBar progressBar;

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_info;
    }

    @Override
    public final boolean isOptionsMenuEnabled() {
        return true;
    }

    @Override
    public final int getMenuResId() {
        return 0;
    }

    @Override
    public final void initLogic() {

    }

    @Override
    public final void bindViews(@NonNull View view) {
        contentLayout = view.findViewById(R.id.fragment_info_content);
        webView = view.findViewById(R.id.webView);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        progressBar = view.findViewById(R.id.progress);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        webView.setWebViewClient(new WebViewClientImpl(webView, progressBar, 1));

        // Restarting when a loader already exists, for example after the view is recreated on the
        // retained instance, forces a fresh load instead of reusing the earlier result.
        if (null == getLoaderManager().getLoader(514)) {
            getLoaderManager().initLoader(514, null, this);
        } else {
            getLoaderManager().restartLoader(514, null, this);
        }
    }

    @Override
    public final Loader onCreateLoader(int id, Bundle args) {
        final FragmentActivity activity = getActivity();
        long keyringId;
        // Arguments are required, but the keyring id is optional: arguments without
        // ARGUMENT_KEYRING_ID produce InfoLoader(activity, -1).
        if (null != getArguments()) {
            if (getArguments().containsKey("ARGUMENT_KEYRING_ID")) {
                keyringId = getArguments().getLong("ARGUMENT_KEYRING_ID");
            } else {
                keyringId = -1;
            }
        } else {
            throw new IllegalArgumentException("No arguments available.");
        }
        return new InfoLoader(activity, keyringId);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The WebView is detached from its parent before it is blanked and destroyed.
        if (null != contentLayout) {
            contentLayout.removeView(webView);
        }
        if (webView != null) {
            webView.loadUrl("about:blank");
            webView.destroy();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onLoadFinished(@NonNull Loader loader, Object data) {
        // Results that arrive after the fragment has left its activity are dropped.
        if (null != getActivity()) {
            if (null != loader) {
                switch (loader.getId()) {
                    case 514:
                        if (null == data) {
                            Toast.makeText(getActivity(), "An internal error occurred!", Toast.LENGTH_SHORT).show();
                            ((InfoLoader) loader).error.getMessage();
                        } else {
                            // The HTML is the loader result's toString with a null base URL, read
                            // as UTF-8 to match the default encoding set in bindViews.
                            webView.loadDataWithBaseURL(null, data.toString(), "text/html", "utf-8", null);
                        }
                        break;
                }
            }
        }
    }

    @Override
    public final void onLoaderReset(@NonNull Loader loader) {
        if (null != webView) {
            // Blanks the page so old content is not shown once the loader's data is released.
            webView.loadUrl("about:blank");
        }
    }
}
