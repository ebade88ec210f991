package app.web;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.config.AppConfig;

public final class UrlRedirectClient extends WebViewClient {
    @SuppressLint("NewApi")
    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @SuppressWarnings("deprecation")
    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        // Starts as true, so a URL loads inside the WebView only when its host exactly equals the
        // host of AppConfig.baseUrl. A parse failure, a missing host or a subdomain keeps it out.
        boolean result = true;
        try {
            final String host = Uri.parse(url).getHost();
            final String base = Uri.parse(AppConfig.baseUrl).getHost();
            if (host != null && base != null && host.equals(base)) {
                result = false;
            }
        } catch (final Exception ignored) {
        }
        return result;
    }
}
