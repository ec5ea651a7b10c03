/*
 * WebViewClient that swaps a progress bar for the web view once a page has loaded. Depending on
 * mode, it sends links to an outside app instead of loading them in place. Mode 0 handles only the
 * WebResourceRequest overload and mode 1 only the String overload; each mode defers to the default
 * for the other overload.
 */
package app.lorlemex.web;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public final class WebViewClientImpl extends WebViewClient {

    public WebViewClientImpl(WebView webview, ProgressBar pbar, final int mode) {
        this.mode = mode;
        webView = webview;
        progressBar = pbar;
    }

    @Override
    public final void onPageFinished(WebView webview, String url) {
        switch (mode) {
            case 0:
                // Uses the stored webView, not the webview argument, for the visibility change.
                WebView web = webView;
                super.onPageFinished(web, url);
                progressBar.setVisibility(View.GONE);
                web.setVisibility(View.VISIBLE);
                break;

            default:
                web = webView;
                super.onPageFinished(web, url);
                web.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, WebResourceRequest webResourceRequest) {
        switch (mode) {
            case 0:
                boolean handled = false;
                if (webResourceRequest.getUrl() != null && webResourceRequest.getUrl().toString().startsWith("http://") && webview != null) {
                    Context context = webview.getContext();
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(webResourceRequest.getUrl().toString()));
                    context.startActivity(intent);
                    handled = true;
                }
                return handled;

            default:
                // The default request-based handler forwards to the String overload, so in mode 1
                // requests still reach the branch below.
                return super.shouldOverrideUrlLoading(webview, webResourceRequest);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, String url) {
        switch (mode) {
            case 1: {
                boolean handled = false;
                // Any non-null URL, whatever its scheme, is opened externally. It is reported as
                // handled even when no app can open it, since the exception is swallowed. A null
                // URL returns false.
                if (url != null) {
                    try {
                        Context context = webview.getContext();
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        ex.getMessage();
                    }
                    handled = true;
                }
                return handled;
            }

            default:
                return super.shouldOverrideUrlLoading(webview, url);
        }
    }

    public final ProgressBar progressBar;

    public final WebView webView;

    public final int mode;

}
